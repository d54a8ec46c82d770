/*
 * Shows the puzzle images from the stored config as horizontally swiped pages of six. Each cell is
 * labelled with the saved level for that image. Tapping a cell opens a start dialog where the
 * player can launch GameActivity with the image id, reset that image's level to 1, or close.
 * Levels are read from preferences on every bind, and onResume refreshes the adapter so a level
 * saved by a finished game shows on return.
 */
package com.syrebex.ironstarkgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.syrebex.ironstarkgame.custom.DialogView;
import com.syrebex.ironstarkgame.custom.LinePagerIndicatorDecoration;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemActivity extends BaseActivity {

    private AdView banner;
    private ItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        banner = AdHelper.showBanner(this, AdSize.BANNER, findViewById(R.id.banner));
        setOnClick(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setOnClick(R.id.share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });
        // Falls back to an empty JSON object, so with no stored config the item list and the pages
        // are empty.
        DataSet.Config config = new Gson().fromJson(getData("config", "{}"), DataSet.Config.class);
        List<String> items = new ArrayList<>();
        if (config != null && config.images != null && config.images.length > 0) {
            Collections.addAll(items, config.images);
        }
        // Pads with nulls to a multiple of six so every page is full: 14 images leave a remainder
        // of 2, four nulls are added, giving 18 items and 3 pages.
        int perPage = 6;
        int rem = items.size() % perPage;
        if (rem > 0) {
            for (int i = 0; i < (perPage - rem); i++) {
                items.add(null);
            }
        }
        int index = 0;
        int totalPage = items.size() / perPage;
        ArrayList<List<String>> pageItems = new ArrayList<>();
        for (int i = 0; i < totalPage; i++) {
            // Each page is copied into its own list instead of staying a view onto items.
            pageItems.add(new ArrayList<>(items.subList(index, index + perPage)));
            index += perPage;
        }
        adapter = new ItemAdapter(this, pageItems);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void OnClick(final String item) {
                // Each tap builds a new dialog with the image preview, the saved level and its own
                // large banner.
                final DialogView dialog = new DialogView(ItemActivity.this, R.layout.dialog_start, R.style.AppTheme_Dialog);
                // Any exception from starting the image load is ignored, and the preview stays
                // empty.
                try {
                    Glide.with(ItemActivity.this).load(System.getProperty("image.server", "https://drive.google.com") + "/uc?export=view&confirm=no_antivirus&id=" + item)
                            .into((ImageView) dialog.findViewById(R.id.image));
                } catch (Exception e) {
                }
                dialog.setText(R.id.text, String.format("Level %s", getData(item, "1")));
                dialog.setOnClick(R.id.play, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ItemActivity.this, GameActivity.class);
                        intent.putExtra("image", item);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.setOnClick(R.id.reset, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes 1 and reads it back so the dialog text matches storage; the grid
                        // shows the change on its next bind.
                        putData(item, "1");
                        dialog.setText(R.id.text, String.format("Level %s", getData(item, "1")));
                    }
                });
                dialog.setOnClick(R.id.close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                AdHelper.showBanner(ItemActivity.this, AdSize.LARGE_BANNER, dialog.findViewById(R.id.banner));
                dialog.show();
            }
        });
        RecyclerView list = findViewById(R.id.list);
        list.setHasFixedSize(true);
        // Pages scroll horizontally and PagerSnapHelper settles on one whole page per swipe, while
        // the decoration draws the page indicator.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.addItemDecoration(new LinePagerIndicatorDecoration());
        list.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(list);
    }

    @Override
    protected void onPause() {
        if (banner != null) {
            banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner != null) {
            banner.resume();
        }
        // Rebinding every page re-reads the levels, so a level saved in GameActivity appears after
        // returning.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // StartApp's SDK receives the back event before the activity's own handling.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Each adapter item is one page: a list of six image ids in which nulls mark blank cells.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<List<String>> items;
        private ItemClickListener itemClickListener;

        ItemAdapter(Context context, List<List<String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item, parent, false);
            return new ItemHolder(itemView);
        }

        /**
         * Binds using the holder's adapter position rather than the position argument.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private GridLayout gridLayout;

            ItemHolder(View itemView) {
                super(itemView);
                gridLayout = itemView.findViewById(R.id.gridLayout);
            }

            /**
             * Rebuilds the grid from scratch on each bind, because holders are reused for
             * different pages.
             */
            void bind(final List<String> items) {
                if (items == null) {
                    return;
                }
                gridLayout.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    View view = LayoutInflater.from(context).inflate(R.layout.view_item, null, false);
                    // The level label is set before the null check, so blank cells get one too but
                    // are hidden further down.
                    setText(view.findViewById(R.id.level), String.format("Lv. %s", getData(items.get(i), "1")));
                    if (items.get(i) != null) {
                        try {
                            Glide.with(context).load(System.getProperty("image.server", "https://drive.google.com") + "/uc?export=view&confirm=no_antivirus&id=" + items.get(i))
                                    .into((ImageView) view.findViewById(R.id.image));
                        } catch (Exception e) {
                        }
                    }
                    // Zero width and height with weight 1 on both specs make the cells share the
                    // grid equally; the margins are in pixels.
                    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                    layoutParams.setMargins(8, 8, 8, 8);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    layoutParams.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

                    gridLayout.addView(view, layoutParams);

                    // Blank cells stay in the grid as invisible views, so a short last page keeps
                    // its real cells at the same size and positions.
                    if (items.get(i) == null) {
                        view.setVisibility(View.INVISIBLE);
                    } else {
                        // Copied into a final local so the click listener can reach the cell's id.
                        final int index = i;
                        setOnClick(view, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (itemClickListener != null) {
                                    itemClickListener.OnClick(items.get(index));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Receives the image id of the tapped cell.
     */
    interface ItemClickListener {
        void OnClick(String item);
    }
}
