/*
 * Mutable data holder for one table record: descriptive text fields, a limits string with a
 * numeric average, a seat count, image references, two arrays of site ids and a flag that is fixed
 * to true. Values come in through the full constructor or the setters and go out through the
 * getters and toString. Arrays are kept by reference in both directions, so the record and its
 * callers share the same array objects.
 */
package com.galmeMex.beans;

import java.util.Arrays;

import org.springframework.stereotype.Component;

/**
 * Spring creates one shared instance of this class through the no-argument constructor; instances
 * made with new are separate objects.
 */
@Component
public class Table {

    private String provider;
    private String vertical;
    private String walletGameType;
    private String gameName;
    private String tableId;
    private String platform;
    private String limits;
    private double averageLimit;
    private int seatLimit;
    /**
     * Starts as four null slots, but the full constructor and setImages replace it with whatever
     * array is passed, so a length of four is not enforced.
     */
    private String[] images = new String[4];
    /**
     * Stays null until set; toString then prints "null" for it rather than failing.
     */
    private long[] sitesAssigned;
    private long[] sitesBlocked;
    /**
     * Final, set to true and with no setter, so isShown returns true for every instance.
     */
    private final boolean shown = true;

    public Table() {

    }

    /**
     * The three arrays are stored as given, not copied, so later changes the caller makes to them
     * are seen by this object.
     */
    public Table(String provider, String vertical, String walletGameType, String gameName, String tableId, String platform, String limits, double averageLimit, int seatLimit,
                 String[] images, long[] sitesAssigned, long[] sitesBlocked) {

        this.provider = provider;
        this.vertical = vertical;
        this.walletGameType = walletGameType;
        this.gameName = gameName;
        this.tableId = tableId;
        this.platform = platform;
        this.limits = limits;
        this.averageLimit = averageLimit;
        this.seatLimit = seatLimit;
        this.images = images;
        this.sitesAssigned = sitesAssigned;
        this.sitesBlocked = sitesBlocked;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getVertical() {
        return vertical;
    }
    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public String getWalletGameType() {
        return walletGameType;
    }
    public void setWalletGameType(String walletGameType) {
        this.walletGameType = walletGameType;
    }
    public String getGameName() {
        return gameName;
    }
    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
    public String getTableId() {
        return tableId;
    }
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Returns the stored array itself, so writing into it changes this record.
     */
    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public long[] getSitesBlocked() {
        return sitesBlocked;
    }

    public void setSitesBlocked(long[] sitesBlocked) {
        this.sitesBlocked = sitesBlocked;
    }

    public long[] getSitesAssigned() { return sitesAssigned; }

    public void setSitesAssigned(long[] sitesAssigned) {
        this.sitesAssigned = sitesAssigned;
    }

    public boolean isShown() {
        return shown;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }

    public double getAverageLimit() {
        return averageLimit;
    }

    public void setAverageLimit(double averageLimit) {
        this.averageLimit = averageLimit;
    }

    public int getSeatLimit() {
        return seatLimit;
    }

    public void setSeatLimit(int seatLimit) {
        this.seatLimit = seatLimit;
    }

    @Override
    public String toString() {
        // Arrays.toString renders array contents, for example images of two null slots as "[null,
        // null]", and prints "null" for a null array.
        return "Table{" +
                "provider='" + provider + '\'' +
                ", vertical='" + vertical + '\'' +
                ", walletGameType='" + walletGameType + '\'' +
                ", gameName='" + gameName + '\'' +
                ", tableId='" + tableId + '\'' +
                ", platform='" + platform + '\'' +
                ", limits='" + limits + '\'' +
                ", averageLimit=" + averageLimit +
                ", seatLimit=" + seatLimit +
                ", images=" + Arrays.toString(images) +
                ", sitesAssigned=" + Arrays.toString(sitesAssigned) +
                ", sitesBlocked=" + Arrays.toString(sitesBlocked) +
                ", shown=" + shown +
                '}';
    }
}
