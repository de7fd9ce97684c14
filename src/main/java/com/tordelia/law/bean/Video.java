/*
 * Plain holder of a video's size, image path, duration and selected flag.
 */
package com.tordelia.law.bean;

public class Video {
	public long size;
	public String imgPath;
	public long duration;
	public boolean select;
}
