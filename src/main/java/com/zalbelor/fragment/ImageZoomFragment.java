package com.zalbelor.fragment;

/**
 * The image-zoom fragment that Back removes (ImageZoomDismissTask, ImageZoomRemover). Nothing in the
 * app shows one, so it holds only what those removers call.
 */
public class ImageZoomFragment extends OverlayFragment
{
}
