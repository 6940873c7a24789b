/*
 * Connects the camera preview, overlay and button views of the scan screen to a ScanCodeActivity.
 * bind stores five views in fields, two of them kept as plain View without a cast. It routes
 * clicks on the back, flash and gallery controls to onMyClick, which dispatches on the view id.
 * unbind nulls those five fields and leaves the listeners in place.
 */
package com.norrelin.ui;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.kf5.view.ScanImageView;

// Generated code from Butter Knife. Do not modify!
public class ScanCodeActivity$$ViewBinder<T extends ScanCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws when its id is absent, so all eight ids must exist in the scan layout.
    view = finder.findRequiredView(source, R.id.capture_preview, "field 'scanPreview'");
    target.scanPreview = finder.castView(view, R.id.capture_preview, "field 'scanPreview'");
    view = finder.findRequiredView(source, R.id.scan_image, "field 'scanImage'");
    target.scanImage = finder.castView(view, R.id.scan_image, "field 'scanImage'");
    view = finder.findRequiredView(source, R.id.capture_container, "field 'scanContainer'");
    // This field and scanCropView are typed View, so no cast is done and any view type at these
    // ids is accepted.
    target.scanContainer = view;
    view = finder.findRequiredView(source, R.id.capture_crop_view, "field 'scanCropView'");
    target.scanCropView = view;
    view = finder.findRequiredView(source, R.id.capture_scan_line, "field 'scanLine'");
    target.scanLine = finder.castView(view, R.id.capture_scan_line, "field 'scanLine'");
    view = finder.findRequiredView(source, R.id.back_image, "method 'onMyClick'");
    // The debouncing listener passes a quick double tap through only once, so one gesture cannot
    // toggle the flash twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_show_light, "method 'onMyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scan_from_gallery, "method 'onMyClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMyClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.scanPreview = null;
    target.scanImage = null;
    target.scanContainer = null;
    target.scanCropView = null;
    target.scanLine = null;
  }
}
