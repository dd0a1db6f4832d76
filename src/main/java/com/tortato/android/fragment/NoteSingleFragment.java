/*
 * Shows one note of a note group full screen. The image grows out of its thumbnail on entry and
 * shrinks back into it before the activity closes. The arguments carry the whole group and the
 * note's index, which onCreateView unwraps. onViewCreated reads the thumbnail bounds from the host
 * activity's intent extras, and init measures the image on its first draw to work out the start
 * transform. The buttons sign, delete or rotate the note's image file, and onResume reloads the
 * image after signing.
 */
package com.tortato.android.fragment;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.tortato.android.R;
import com.tortato.android.activity.SignActivity;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.interfaces.PhotoSavedListener;
import com.tortato.android.manager.NotificationManager;
import com.tortato.android.utils.AppUtility;
import com.tortato.android.utils.RotatePhotoTask;
import com.tortato.android.views.PinchImageView;
import com.squareup.picasso.Picasso;
import com.thekhaeng.pushdownanim.PushDownAnim;

import org.parceler.Parcels;

public class NoteSingleFragment extends Fragment {

    private Note note;
    NoteGroup noteGroup;

    /**
     * Length in milliseconds of both the entry and exit zoom and of the alpha animators.
     */
    private static final long ANIM_DURATION = 600;

    ProgressBar progressBar;
    PinchImageView pinchImageView;
    ImageButton ib_sign;
    ImageButton ib_delete;
    ImageButton ib_rotate_right;
    ImageButton ib_rotate_left;

    /**
     * Offset and scale that map the full image onto the thumbnail; computed once in init, then
     * used by enterAnimation and reversed by exitAnimation.
     */
    private int mLeftDelta, mTopDelta;
    private float mWidthScale, mHeightScale;
    /**
     * Thumbnail bounds in screen pixels, read from the activity's intent extras.
     */
    private int thumbnailTop, thumbnailHeight, thumbnailLeft, thumbnailWidth;

    public static NoteSingleFragment newInstance(NoteGroup noteGroup, Note note) {
        NoteSingleFragment singleFragment = new NoteSingleFragment();
        Bundle args = new Bundle();
        args.putParcelable(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        // indexOf relies on the note's equals; a note not in the group gives -1, and onCreateView
        // then throws when it reads that index.
        args.putInt("position", noteGroup.getNotes().indexOf(note));
        singleFragment.setArguments(args);
        return singleFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_single, container, false);
        noteGroup = Parcels.unwrap(getArguments().getParcelable(NoteGroup.class.getSimpleName()));
        note = noteGroup.getNotes().get(getArguments().getInt("position"));
        pinchImageView = view.findViewById(R.id.preview_iv);
        progressBar = view.findViewById(R.id.progress);
        ib_sign = view.findViewById(R.id.sign_ib);
        ib_delete = view.findViewById(R.id.delete_ib);
        ib_rotate_right = view.findViewById(R.id.rotate_right_ib);
        ib_rotate_left = view.findViewById(R.id.rotate_left_ib);

        // Presses scale the four buttons to half size; the actions come from the per-button
        // listeners set below.
        PushDownAnim.setPushDownAnimTo(ib_sign, ib_delete, ib_rotate_right, ib_rotate_left)
                .setScale(PushDownAnim.MODE_SCALE, 0.5f)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION)
                .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        ib_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignButtonClicked();
            }
        });
        ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteButtonClicked();
            }
        });
        ib_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRotateRightButtonClicked();
            }
        });
        ib_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRotateLeftButtonClicked();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The intent must carry extras. A missing key reads as 0, and the key spelling, including
        // lower-case left, must match what the launching activity put in.
        Bundle bundle = getActivity().getIntent().getExtras();
        thumbnailTop = bundle.getInt("TOP");
        thumbnailLeft = bundle.getInt("left");
        thumbnailWidth = bundle.getInt("WIDTH");
        thumbnailHeight = bundle.getInt("HEIGHT");
        init();
    }

    public void onSignButtonClicked() {
        Log.e("path","uriMain01:"+note.toString());
        Log.e("path","pathMain01:"+note.getImagePath().toString());

        // The same path string goes into both the image and path extras.
        Intent sign = new Intent(getActivity(), SignActivity.class);
        sign.putExtra("image",note.getImagePath().toString());
        sign.putExtra("path",note.getImagePath().toString());
        startActivity(sign);
    }

    public void onShareButtonClicked() {
        AppUtility.shareDocument(this.getActivity(), note.getImagePath());
    }

    public void onDeleteButtonClicked() {
        AppUtility.askAlertDialog(getActivity(), "Delete Document", "Are you sure you want to delete?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deleting the last note removes the whole group from the database; otherwise a
                // DELETE_DOCUMENT notification carrying the note is raised. Either way the
                // activity closes.
                if (noteGroup.notes.size() == 1) {
                    DBManager.getInstance().deleteNoteGroup(noteGroup.id);
                } else {
                    NotificationManager.getInstance().raiseNotification(getActivity(), "DELETE_DOCUMENT", note, null);
                }
                getActivity().finish();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    public void onRotateRightButtonClicked() {
        rotatePhoto(90);
    }

    public void onRotateLeftButtonClicked() {
        rotatePhoto(-90);
    }

    /**
     * The task rewrites the note's image file rotated by deg (90 for right, -90 for left), and the
     * callback decodes the saved file and shows it. The spinner is hidden only when decoding
     * succeeds, so a failed decode leaves it showing.
     */
    private void rotatePhoto(float deg) {
        progressBar.setVisibility(View.VISIBLE);
        new RotatePhotoTask(note.getImagePath().getPath(), deg, new PhotoSavedListener() {
            @Override
            public void photoSaved(String uri, String thumbUri) {
                Bitmap bitmap = BitmapFactory.decodeFile(uri);
                if (bitmap != null) {
                    progressBar.setVisibility(View.GONE);
                    pinchImageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onNoteGroupSaved(NoteGroup noteGroup) {

            }
        }).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // IS_SIGNED is a static flag on SignActivity; when it is set, the image is reloaded so the
        // signed file is shown.
        if (SignActivity.IS_SIGNED)
        {
            Picasso.with(getActivity()).load(note.getImagePath()).into(pinchImageView);
        }
    }

    private void init() {
        Picasso.with(getActivity()).load(note.getImagePath()).into(pinchImageView);
        // Pre-draw runs after layout, when the view has its final size and screen position; the
        // listener removes itself so the entry animation starts only once.
        pinchImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        pinchImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int[] screenLocation = new int[2];
                        pinchImageView.getLocationOnScreen(screenLocation);
                        // Example: a thumbnail at left 40, top 300 and 200x150, with the image
                        // view at screen (0, 100) and 1000x1500, gives deltas 40 and 200 and
                        // scales 0.2 and 0.1.
                        mLeftDelta = thumbnailLeft - screenLocation[0];
                        mTopDelta = thumbnailTop - screenLocation[1];
                        mWidthScale = (float) thumbnailWidth / pinchImageView.getWidth();
                        mHeightScale = (float) thumbnailHeight / pinchImageView.getHeight();
                        enterAnimation();
                        return true;
                    }
                });
    }

    public void enterAnimation() {
        // With the pivot at the top-left corner, scaling and translation put that corner on the
        // thumbnail's corner; the view then eases to scale 1 with no offset.
        pinchImageView.setPivotX(0);
        pinchImageView.setPivotY(0);
        pinchImageView.setScaleX(mWidthScale);
        pinchImageView.setScaleY(mHeightScale);
        pinchImageView.setTranslationX(mLeftDelta);
        pinchImageView.setTranslationY(mTopDelta);
        TimeInterpolator sDecelerator = new DecelerateInterpolator();
        pinchImageView.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1).
                translationX(0).translationY(0).setInterpolator(sDecelerator);
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(new ColorDrawable(Color.WHITE), "alpha", 0, 255);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
    }

    public void exitAnimation(final Runnable endAction) {
        TimeInterpolator sInterpolator = new AccelerateInterpolator();
        // Reverses the entry transform, accelerating instead of decelerating; endAction runs once
        // the view is back over the thumbnail.
        pinchImageView.animate().setDuration(ANIM_DURATION).scaleX(mWidthScale).scaleY(mHeightScale).
                translationX(mLeftDelta).translationY(mTopDelta)
                .setInterpolator(sInterpolator).withEndAction(endAction);

        ObjectAnimator bgAnim = ObjectAnimator.ofInt(new ColorDrawable(Color.WHITE), "alpha", 0);
        bgAnim.setDuration(ANIM_DURATION);
        bgAnim.start();
    }

    public void onBackPressed() {
        // The activity closes only after the exit animation has ended.
        exitAnimation(new Runnable() {
            public void run() {
                getActivity().finish();
            }
        });
    }
}
