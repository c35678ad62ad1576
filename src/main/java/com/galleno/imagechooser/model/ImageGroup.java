/*
 * Groups image entries under a folder name. Groups are keyed by dirName alone, so a HashSet or
 * HashMap of groups keeps one entry per folder, whatever images each holds.
 */
package com.galleno.imagechooser.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One image folder: its name and its images. Two groups are equal when their names are.
 */
public class ImageGroup {

	private String dirName;

	private ArrayList<ImagePath> images = new ArrayList<ImagePath>();

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void addImage(ImagePath image) {
		images.add(image);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it change the group.
	 */
	public ArrayList<ImagePath> getImages() {
		return images;
	}

	public int getImageCount() {
		return images.size();
	}

	/**
	 * The cover image; an empty group gives an ImagePath with no path.
	 */
	public ImagePath getFirstImgPath() {
		// The empty-group placeholder is a new object on each call and is never added to the list.
		return images.isEmpty() ? new ImagePath() : images.get(0);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ImageGroup)) return false;
		String other = ((ImageGroup)o).dirName;
		return dirName == null ? other == null : dirName.equals(other);
	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only dirName; a null name gives 0.
		return dirName == null ? 0 : dirName.hashCode();
	}

	/**
	 * A file path and its MediaStore id.
	 */
	public static class ImagePath implements Serializable {
		private static final long serialVersionUID = 1L;

		public String path;
		public String imageId;
	}
}
