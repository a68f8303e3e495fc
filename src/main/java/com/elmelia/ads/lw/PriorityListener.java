/*
 * Callback with two setters, one taking an integer priority level and one a float price.
 */
package com.elmelia.ads.lw;

/**
 * Told the priority and CPM price the VAST gives, when an MVDOMediaPlayer loads an ad.
 */
interface PriorityListener {

    void setPriorityLevel(int priorityLevel);

    void setCpmPrice(float price);
}
