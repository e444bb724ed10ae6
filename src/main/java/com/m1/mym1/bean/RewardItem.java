/*
 * Holds one reward entry and builds the addresses of its icon and detail images from rewardid.
 */
package com.m1.mym1.bean;

import java.io.Serializable;

public class RewardItem extends AbstractBean implements Serializable {

    public Integer points;
    public String rewardid;
    public String category;
    public String title;
    public String longdesc;
    public String tnc;

    public String getIconUrl() {
        // The current time in milliseconds goes into the time query value, so calls made at
        // different milliseconds give different addresses even for the same reward.
        Long id = System.currentTimeMillis();
        return "https://app.example/rewards/" + rewardid + "/icon.png?time=" + id;
    }

    public String getImgUrl() {
        Long id = System.currentTimeMillis();
        return "https://app.example/rewards/" + rewardid + "/detail.png?time=" + id;
    }

}
