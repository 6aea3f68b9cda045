/*
 * Pairs a wallpaper's thumbnail and full-image addresses.
 */
package me.galtevio.offlinewallpaper.adapter

data class WallObject(
    var thumb: String,
    var image: String
) {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it.
     */
    var index: Int = 0
}
