// A small stand-in for the Matisse image picker (com.zhihu.matisse): the thumbnail loader the grid uses.
// The stand-in's picker is the system's, which loads its own thumbnails, so no member is needed.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
