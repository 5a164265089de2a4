package com.calroro.ubuntu.model;

import java.util.List;

/**
 * What ListContentsTask found in a folder: its entries, and whether it holds a .nomedia file.
 */
public class DirectoryListing {
    private List<FileDetails> children;
    private boolean excludeFromMedia;

    public DirectoryListing(List<FileDetails> children, boolean excludeFromMedia) {
        this.children = children;
        this.excludeFromMedia = excludeFromMedia;
    }

    public List<FileDetails> getChildren() {
        return children;
    }

    public boolean isExcludeFromMedia() {
        return excludeFromMedia;
    }
}
