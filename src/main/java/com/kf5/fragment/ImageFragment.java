/*
 * Shows one image full screen in a PinchImageView, picking the source (local file, cached download
 * or network URL) from the fragment arguments and loading it with Glide. onCreate reads the
 * arguments, onCreateView binds the views and reads the thumbnail bounds from the host activity's
 * intent, and onActivityCreated starts the load through loadImageFromWithCache. When animation is
 * on, a finished load calls postShowImageView, which grows the image from the thumbnail bounds and
 * stores the mask rect and matrix in fields. A tap on the image reuses those fields to shrink it
 * back before the activity finishes.
 */
package com.kf5.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kf5.internet.Kf5Interface;
import com.kf5.model.service.GlobalVariable;
import com.kf5.utils.FileUtils;
import com.kf5.utils.MD5Utils;
import com.kf5.view.PinchImageView;
import com.norrelin.ui.R;

import java.io.File;

public class ImageFragment extends Fragment {

    /**
     * Duration in milliseconds of every enter and exit step: the background fades and the
     * durations passed to zoomMaskTo and outerMatrixTo.
     */
    private static final long ANIM_TIME = 200;
    private String mImageUrl;
    private PinchImageView mImageView;
    private View mBackground;
    private ObjectAnimator mBackgroundAnimator;
    /**
     * Filled only by postShowImageView; the tap handler animates back to it, so it stays null
     * until an entry animation has run.
     */
    private RectF mThumbMaskRect;
    /**
     * Thumbnail bounds from the intent's "rect" extra; postShowImageView rewrites its top and
     * bottom in place, so that shift must happen only once per fragment.
     */
    private Rect rect;
    /**
     * Offset that maps the full-size image onto the thumbnail; built in postShowImageView and
     * reused by the exit animation.
     */
    private Matrix mThumbImageMatrix;
    private boolean showAnimation;
    private boolean isFromGallery;
    private ProgressBar progressBar;

    /**
     * Arguments go into the bundle so they survive fragment re-creation; onCreate reads them back
     * under the same three keys.
     */
    public static ImageFragment newInstance(String url, boolean showAnim, boolean is_from_gallery) {
        final ImageFragment f = new ImageFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("show_anim", showAnim);
        args.putBoolean("from_gallery", is_from_gallery);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mImageUrl is null, and TextUtils.isEmpty then makes onActivityCreated
        // load nothing.
        mImageUrl = getArguments() != null ? getArguments().getString("url", "") : null;
        showAnimation = getArguments() != null && getArguments().getBoolean("show_anim", false);
        isFromGallery = getArguments() != null && getArguments().getBoolean("from_gallery", false);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        // Read from the host activity's intent, not the fragment arguments; only postShowImageView
        // uses it.
        rect = getActivity().getIntent().getParcelableExtra("rect");
        mImageView = (PinchImageView) v.findViewById(R.id.image);
        mBackground = v.findViewById(R.id.background);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // There are three close paths: an animated exit when none is running, an immediate
                // finish while an animator still runs, and a plain finish when animation is off.
                if (showAnimation) {
                    // A second tap during the 200 ms fade takes the else branch and finishes at
                    // once instead of starting another exit.
                    if (mBackgroundAnimator == null || !mBackgroundAnimator.isRunning()) {
                        // Animate the background alpha
                        mBackgroundAnimator = ObjectAnimator.ofFloat(mBackground, "alpha", mBackground.getAlpha(), 0);
                        mBackgroundAnimator.setDuration(ANIM_TIME);
                        mBackgroundAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(final Animator animation) {
                                // do nothing.
                            }

                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                // The fragment may have been detached before the fade ends, so
                                // getActivity can be null here.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    // Passing 0 for both animations drops the window transition,
                                    // so the shrink just played is the only visible close.
                                    getActivity().overridePendingTransition(0, 0);
                                }
                            }

                            @Override
                            public void onAnimationCancel(final Animator animation) {
                                // do nothing.
                            }

                            @Override
                            public void onAnimationRepeat(final Animator animation) {
                                // do nothing.
                            }
                        });
                        mBackgroundAnimator.start();

                        // Animate the mask to thumbView rect
                        mImageView.zoomMaskTo(mThumbMaskRect, ANIM_TIME);

                        // Animate the displaying image to match thumbView
                        mImageView.outerMatrixTo(mThumbImageMatrix, ANIM_TIME);

                    } else {
                        if (getActivity() != null) {
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, 0);
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(mImageUrl)) {
            if (showAnimation) {
                File file = new File(mImageUrl);
                if (file.exists()) {
                    loadImageFromWithCache("file://" + file.getAbsolutePath(), mImageView, false, true);
                } else {
                    loadImageFromWithCache(mImageUrl, mImageView, false, true);
                }
            } else if (isFromGallery) {
                // Gallery images are loaded only when the local file exists; no network or cache
                // lookup is tried.
                File file = new File(mImageUrl);
                if (file.exists()) {
                    loadImageFromWithCache("file://" + file.getAbsolutePath(), mImageView, false, false);
                }
            } else {
                // Downloads are cached under CACHE_IMG plus GetMD5Code of the full URL; a hit
                // loads the file, a miss downloads with cache=true so the next open finds the
                // file.
                if (mImageUrl.startsWith("http")) {
                    File file = new File(GlobalVariable.CACHE_IMG + MD5Utils.GetMD5Code(mImageUrl));
                    if (file.exists()) {
                        loadImageFromWithCache("file://" + file.getAbsolutePath(), mImageView, false, false);
                    } else {
                        loadImageFromWithCache(mImageUrl, mImageView, true, false);
                    }
                } else {
                    // A relative path gets the download base from Kf5Interface.getDownUrl, and the
                    // key is built from the joined URL, which is the same string
                    // loadImageFromWithCache hashes when it writes the cache.
                    File file = new File(GlobalVariable.CACHE_IMG + MD5Utils.GetMD5Code(Kf5Interface.getDownUrl(getActivity()) + mImageUrl));
                    if (file.exists()) {
                        loadImageFromWithCache("file://" + file.getAbsolutePath(), mImageView, false, false);
                    } else {
                        loadImageFromWithCache(Kf5Interface.getDownUrl(getActivity()) + mImageUrl, mImageView, true, false);
                    }
                }
            }
        }
    }

    private void postShowImageView() {
        // Posting defers the work until the view is laid out, so getWidth, getHeight and
        // getGlobalVisibleRect report real sizes.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mImageView.setAlpha(1.0f);
                // Animate the background alpha
                mBackgroundAnimator = ObjectAnimator.ofFloat(mBackground, "alpha", 0, 1);
                mBackgroundAnimator.setDuration(ANIM_TIME);
                mBackgroundAnimator.start();

                // Animate the mask
                Rect mThumbViewRect = new Rect();
                // Converts the thumbnail bounds to the image view's coordinates by removing only
                // the view's vertical offset, e.g. a thumbnail top of 500 with the view at 80
                // becomes 420.
                mImageView.getGlobalVisibleRect(mThumbViewRect);
                rect.top = rect.top - mThumbViewRect.top;
                rect.bottom = rect.bottom - mThumbViewRect.top;
                mThumbMaskRect = new RectF(rect);
                RectF mFullMaskRect = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
                // Duration 0 places the mask on the thumbnail at once; the next call then widens
                // it to the full view over ANIM_TIME.
                mImageView.zoomMaskTo(mThumbMaskRect, 0);
                mImageView.zoomMaskTo(mFullMaskRect, ANIM_TIME);

                // The fixed size is fitted into a 100x100 box to get a container with its aspect
                // ratio: FIT_CENTER gives about 68.4x100, rounded to 68x100.
                final Point mThumbImageSize = new Point(650, 950);
                // Android transforms images in imageView using matrix, so we calculate
                // scaled rectangles of the image in both thumbView and displaying view
                // in the final container coordinate system, and animate between them
                RectF mThumbImageRect = new RectF();
                PinchImageView.MathUtils.calculateScaledRectInContainer(new RectF(0, 0, 100, 100), mThumbImageSize.x, mThumbImageSize.y, ImageView.ScaleType.FIT_CENTER, mThumbImageRect);
                final Point mFinalContainerSize = new Point(Math.round(mThumbImageRect.width()), Math.round(mThumbImageRect.height()));

                // The output rect is reused, so it is cleared before the second calculation writes
                // into it.
                mThumbImageRect.set(0, 0, 0, 0);
                // That aspect ratio is fitted both into the thumbnail bounds and into the full
                // view; the matrix maps the full-view rect onto the thumbnail rect.
                PinchImageView.MathUtils.calculateScaledRectInContainer(new RectF(rect), mFinalContainerSize.x, mFinalContainerSize.y, ImageView.ScaleType.FIT_CENTER, mThumbImageRect);

                RectF mFullImageRect = new RectF();
                PinchImageView.MathUtils.calculateScaledRectInContainer(new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), mFinalContainerSize.x, mFinalContainerSize.y, ImageView.ScaleType.FIT_CENTER, mFullImageRect);

                mThumbImageMatrix = new Matrix();
                PinchImageView.MathUtils.calculateRectTranslateMatrix(mFullImageRect, mThumbImageRect, mThumbImageMatrix);
                // The matrix is applied with no delay and then animated to identity, so the image
                // moves from the thumbnail to full size; the same matrix is kept for the exit.
                mImageView.outerMatrixTo(mThumbImageMatrix, 0);

                mImageView.outerMatrixTo(new Matrix(), ANIM_TIME);
            }
        });
    }

    /**
     * Shows the progress bar and loads the URL as a bitmap into the view. cache is true only for
     * network downloads and writes the bitmap under GetMD5Code(url); showAnim starts the entry
     * animation once the bitmap is ready.
     */
    private void loadImageFromWithCache(final String url, final ImageView imageView, final boolean cache, final boolean showAnim) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                if (showAnim) {
                    postShowImageView();
                }
                if (cache) {
                    FileUtils.cacheAttachmentImage(resource, MD5Utils.GetMD5Code(url));
                }
                // Returning false lets Glide still deliver the bitmap to the ImageView; the
                // listener only adds side effects.
                return false;
            }
        }).into(imageView);
    }

}
