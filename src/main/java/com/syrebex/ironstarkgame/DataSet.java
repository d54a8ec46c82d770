/*
 * Holds configuration fields parsed from stored JSON and read for images and ads.
 */
package com.syrebex.ironstarkgame;

public final class DataSet {
    public class Config {
        public String[] images;
        public String cover;
        public String[] ads;
        public boolean jos;
        public boolean gas;
        public String pub;
    }
}
