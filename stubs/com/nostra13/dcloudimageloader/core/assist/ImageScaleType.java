/*
 * Stand-in for the image loader library's type of the same name, which no registry reached here
 * serves. Called members only.
 */
package com.nostra13.dcloudimageloader.core.assist;

public enum ImageScaleType {
    NONE
}
