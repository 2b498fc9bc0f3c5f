/*
 * Row record for one game table, with thirteen String fields matching the headers in
 * Constants.COLUMNS in the same order. It is filled either by the all-argument constructor or by
 * the default constructor followed by setters. As a Spring component, it can be injected as a
 * default instance with every field null, and toString lists every field.
 */
package com.galmeMex.beans;

import org.springframework.stereotype.Component;

@Component
public class CalculatorTable {
    /**
     * Every field is a String, so priorities, IDs and limits keep exactly the text they were
     * given, with no parsing or validation here.
     */
    private String game;
    private String gameType;
    private String priorityInLobby;
    private String tableName;
    private String desktopTableId;
    private String desktopVirtualId;
    private String mobileVirtualId;
    /**
     * Nothing here checks that limitMin and limitMax are numeric or that the minimum is not above
     * the maximum, so callers needing numbers must parse and compare them.
     */
    private String limitMin;
    private String limitMax;
    private String sideBets;
    private String blackjackBetBehind;
    private String blackjackSeatLimit;
    private String betLimits;

    /**
     * Leaves all thirteen fields null until the setters are called.
     */
    public CalculatorTable() {
    }

    /**
     * Parameters follow the Constants.COLUMNS order, so the cells of a row read left to right can
     * be passed in sequence. Because all are Strings, two swapped arguments still compile and land
     * in the wrong fields.
     */
    public CalculatorTable(String game, String gameType, String priorityInLobby, String tableName, String desktopTableId, String desktopVirtualId, String mobileVirtualId, String limitMin, String limitMax, String sideBets, String blackjackBetBehind, String blackjackSeatLimit, String betLimits) {
        this.game = game;
        this.gameType = gameType;
        this.priorityInLobby = priorityInLobby;
        this.tableName = tableName;
        this.desktopTableId = desktopTableId;
        this.desktopVirtualId = desktopVirtualId;
        this.mobileVirtualId = mobileVirtualId;
        this.limitMin = limitMin;
        this.limitMax = limitMax;
        this.sideBets = sideBets;
        this.blackjackBetBehind = blackjackBetBehind;
        this.blackjackSeatLimit = blackjackSeatLimit;
        this.betLimits = betLimits;
    }

    /**
     * The getters and setters below read and write the fields directly, with no copying, trimming
     * or null checks.
     */
    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getPriorityInLobby() {
        return priorityInLobby;
    }

    public void setPriorityInLobby(String priorityInLobby) {
        this.priorityInLobby = priorityInLobby;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDesktopTableId() {
        return desktopTableId;
    }

    public void setDesktopTableId(String desktopTableId) {
        this.desktopTableId = desktopTableId;
    }

    public String getDesktopVirtualId() {
        return desktopVirtualId;
    }

    public void setDesktopVirtualId(String desktopVirtualId) {
        this.desktopVirtualId = desktopVirtualId;
    }

    public String getMobileVirtualId() {
        return mobileVirtualId;
    }

    public void setMobileVirtualId(String mobileVirtualId) {
        this.mobileVirtualId = mobileVirtualId;
    }

    public String getLimitMin() {
        return limitMin;
    }

    public void setLimitMin(String limitMin) {
        this.limitMin = limitMin;
    }

    public String getLimitMax() {
        return limitMax;
    }

    public void setLimitMax(String limitMax) {
        this.limitMax = limitMax;
    }

    public String getSideBets() {
        return sideBets;
    }

    public void setSideBets(String sideBets) {
        this.sideBets = sideBets;
    }

    public String getBlackjackBetBehind() {
        return blackjackBetBehind;
    }

    public void setBlackjackBetBehind(String blackjackBetBehind) {
        this.blackjackBetBehind = blackjackBetBehind;
    }

    public String getBlackjackSeatLimit() {
        return blackjackSeatLimit;
    }

    public void setBlackjackSeatLimit(String blackjackSeatLimit) {
        this.blackjackSeatLimit = blackjackSeatLimit;
    }

    public String getBetLimits() {
        return betLimits;
    }

    public void setBetLimits(String betLimits) {
        this.betLimits = betLimits;
    }


    /**
     * Each value is wrapped in single quotes, and null fields print as the word null. For example,
     * a default instance starts as CalculatorTable{game='null', gameType='null', and so on.
     */
    @Override
    public String toString() {
        return "CalculatorTable{" +
                "game='" + game + '\'' +
                ", gameType='" + gameType + '\'' +
                ", priorityInLobby='" + priorityInLobby + '\'' +
                ", tableName='" + tableName + '\'' +
                ", desktopTableId='" + desktopTableId + '\'' +
                ", desktopVirtualId='" + desktopVirtualId + '\'' +
                ", mobileVirtualId='" + mobileVirtualId + '\'' +
                ", limitMin='" + limitMin + '\'' +
                ", limitMax='" + limitMax + '\'' +
                ", sideBets='" + sideBets + '\'' +
                ", blackjackBetBehind='" + blackjackBetBehind + '\'' +
                ", blackjackSeatLimit='" + blackjackSeatLimit + '\'' +
                ", betLimits='" + betLimits + '\'' +
                '}';
    }
}
