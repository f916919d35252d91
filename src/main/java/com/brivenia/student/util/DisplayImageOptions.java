/*
 * Gives image loader options for company, fair, student and school pictures; all four methods
 * return the same OPTIONS object, built once when the class loads. A change to OPTIONS therefore
 * changes every kind of picture at once.
 */
package com.brivenia.student.util;

import com.brivenia.student.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image loader options per kind of picture; all cached, with the launcher icon as placeholder.
 */
public class DisplayImageOptions {

    /**
     * Caches images in memory and on disk and scales them with ImageScaleType.EXACTLY; the
     * launcher icon shows while loading, for an empty URI and on failure.
     */
    private static final com.nostra13.universalimageloader.core.DisplayImageOptions OPTIONS =
            new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                    .showImageOnLoading(R.drawable.ic_launcher).build();

    public static com.nostra13.universalimageloader.core.DisplayImageOptions CompanyDisplayImageOptions() {
        return OPTIONS;
    }

    public static com.nostra13.universalimageloader.core.DisplayImageOptions ZhaopinhuiDisplayImageOptions() {
        return OPTIONS;
    }

    public static com.nostra13.universalimageloader.core.DisplayImageOptions StudentDisplayImageOptions() {
        return OPTIONS;
    }

    public static com.nostra13.universalimageloader.core.DisplayImageOptions SchoolDisplayImageOptions() {
        return OPTIONS;
    }
}
