/*
 * Detach callback for the image zoom fragment; its run body is empty.
 */
package com.zalbelor;

class ImageZoomDetachNoOp implements Runnable {
    final ImageZoomRemover parent;

    ImageZoomDetachNoOp(ImageZoomRemover parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
    }
}
