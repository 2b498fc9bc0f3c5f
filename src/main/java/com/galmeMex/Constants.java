/*
 * XPath strings that select the table inside each of the first three p elements under body, plus
 * thirteen column header names.
 */
package com.galmeMex;

import org.springframework.stereotype.Component;

@Component
public class Constants {
    /**
     * The UAT and PROD constants of each pair hold the same path, so either name selects the same
     * table.
     */
    public static final String LIVE_TABLE_UAT = "/html/body/p[1]/table";
    public static final String LIVE_TABLE_PROD = "/html/body/p[1]/table";
    public static final String RNG_TABLE_UAT = "/html/body/p[2]/table";
    public static final String RNG_TABLE_PROD = "/html/body/p[2]/table";
    public static final String SLOTS_TABLE_UAT = "/html/body/p[3]/table";
    public static final String SLOTS_TABLE_PROD = "/html/body/p[3]/table";
    /**
     * These are in the same order as the fields and constructor parameters of CalculatorTable.
     */
    public static final String[] COLUMNS = {"Game", "Game Type", "Priority in Lobby", "Table Name",
            "Desktop Table ID", "Desktop Virtual ID", "Mobile Virtual ID",
            "Limit Min", "Limit Max", "Side Bets", "Blackjack Bet behind",
            "Blackjack Seat Limit", "Bet Limits"
    };
}
