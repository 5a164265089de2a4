/*
 * Holds one folder entry: its File, the name taken from the path, plus size, modification date and
 * a selection flag. Equality and hash depend only on the path.
 */
package com.calroro.ubuntu.model;

import java.io.File;
import java.util.Date;

/**
 * One entry of a folder listing. Two entries are equal when they stand for the same path.
 */
public class FileDetails {
    private File path;
    private String name;
    private long size;
    private Date lastModified;
    private boolean isSelected;

    /**
     * The name is the last path segment; size stays 0 and lastModified null until the setters run.
     */
    public FileDetails(String path) {
        this.path = new File(path);
        this.name = this.path.getName();
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        // Size, date and selection are ignored, so a refreshed entry for the same path equals the
        // old one in lists and sets.
        return o instanceof FileDetails && path.equals(((FileDetails) o).path);
    }

    @Override
    public int hashCode() {
        // The hash uses only the path too, which keeps it consistent with equals.
        return path.hashCode();
    }
}
