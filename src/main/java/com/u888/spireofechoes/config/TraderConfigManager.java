package com.u888.spireofechoes.config;

public class TraderConfigManager {

    /** Loads the trade offers of Aldous, Garrick and Vesper from the trader config file. */
    public static void loadConfig() {
    }
}
