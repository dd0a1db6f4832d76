/*
 * Shows the user's note groups in a RecyclerView, filtered by a category tag chosen from a
 * drop-down popup and sorted by a user-chosen key and direction. A HomePresenter loads groups for
 * the current tag and calls back into the HomeView built in init, which stores the list in
 * mNoteGroups, sorts it and rebuilds the adapter through setUpNoteGroupList. A header toolbar
 * switches between the normal view, a search bar that filters the adapter, and a selection bar
 * whose visibility alone marks selection mode and which drives edit, share and delete on the
 * MultiSelector's checked items. Opening a group passes through a shared click counter that, on
 * the third tap, goes through the interstitial flow before starting NoteGroupActivity. Grid or
 * list layout, tag, sort key and sort order are kept in MyPreference so they survive restarts.
 */
package com.tortato.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.tortato.android.R;
import com.tortato.android.activity.NoteGroupActivity;
import com.tortato.android.activity.PreviewActivity;
import com.tortato.android.activity.adapters.ListAdapter;
import com.tortato.android.activity.adapters.MultiSelector;
import com.tortato.android.activity.adapters.NoteGroup2Adapter;
import com.tortato.android.activity.adapters.ParcelableSparseBooleanArray;
import com.tortato.android.activity.adapters.SortAdapter;
import com.tortato.android.activity.callbacks.HomeView;
import com.tortato.android.ads.AdsProviders.AdmobAdManager;
import com.tortato.android.ads.AdsProviders.AppNextAdsManager;
import com.tortato.android.ads.Constant;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.MyPreference;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.presenters.HomePresenter;
import com.tortato.android.utils.AppUtility;
import com.tortato.imagestopdf.CreatePDFListener;
import com.tortato.imagestopdf.PDFEngine;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class noteRvFragment extends Fragment {
    int nav = 0;
    RecyclerView noteGroupRecyclerView;
    RecyclerView signGroupRecyclerView;
    TextView emptyView;
    ProgressBar progressBar;
    HomePresenter homePresenter;
    private MyPreference myPreference;
    /**
     * Group list last delivered by the presenter; sortAdapter sorts it in place before
     * setUpNoteGroupList hands it to NoteGroup2Adapter, and onResume and the HomeView callbacks
     * read it to decide which toolbar icons to show.
     */
    List<NoteGroup> mNoteGroups;
    /**
     * Most recent adapter built by setUpNoteGroupList; it stays null until a non-empty list has
     * arrived, which is why the search watcher and the sort dialog check it before use.
     */
    NoteGroup2Adapter noteGroupAdapter;
    private LinearLayout layTag, layAction;
    private TextView tag_docs;
    private ImageView tool_new, tool_sort, tool_grid, tool_search, tool_select, tool_edit, tool_share, tool_delete, tool_back1, tool_back2, tool_search2;
    /**
     * Current category route, possibly with underscores such as "ID_Card"; onCreateView replaces
     * this initial value with the stored one, whose default is "Single".
     */
    private String tag = "All Docs";
    private RelativeLayout laySearch,laySelect;
    private EditText ed_search;
    private boolean searchMode;
    /**
     * Layout switch read from and written to KEY_HOME_GRID: 0 gives a two-column grid, any other
     * value a one-column list.
     */
    private int layType = 0;
    private TextView selectTitle;
    /**
     * Tracks which rows are checked; setUpNoteGroupList creates a new one on each call, so a
     * rebuild discards the earlier selection, and it is null until the first rebuild.
     */
    private MultiSelector multiSelector;
    /**
     * Bundle key whose true value makes restoreSavedState reopen the selection bar after
     * recreation.
     */
    public static final String IS_IN_ACTION_MODE = "IS_IN_ACTION_MODE";

    // Number of native ads to load.
    public static final int NUMBER_OF_ADS = 1;

    private AdLoader adLoader;

    /**
     * sort picks the key (0 name, 1 document count, 2 date) and order the direction (0 first
     * comparator of the pair, anything else the second); both are loaded in init and changed by
     * the sort dialog.
     */
    int sort = 0, order = 0;


    /**
     * Creates the fragment with param1 stored in its arguments under "ARG_PARAM", so the value
     * stays with the fragment when the framework recreates it.
     */
    public static noteRvFragment newInstance(String param1) {
        noteRvFragment fragment = new noteRvFragment();
        Bundle args = new Bundle();
        args.putString("ARG_PARAM", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note_rv, container, false);
        // Preferences are read before init because init, the first presenter load and
        // setUpNoteGroupList all depend on layType and tag.
        myPreference = new MyPreference(getActivity());
        layType = myPreference.getInt(getActivity(),myPreference.KEY_HOME_GRID);
        tag = myPreference.getString(getActivity(), myPreference.KEY_TAG, "Single");
        emptyView = view.findViewById(R.id.emptyView);
        noteGroupRecyclerView = view.findViewById(R.id.noteGroup_rv);
        signGroupRecyclerView = view.findViewById(R.id.signGroup_rv);
        progressBar = view.findViewById(R.id.progress);
        layTag = view.findViewById(R.id.layTag);
        layAction = view.findViewById(R.id.lay_action);
        laySearch = view.findViewById(R.id.lay_search);
        laySelect = view.findViewById(R.id.lay_select);

        tag_docs = view.findViewById(R.id.tag_docs);
        // The label shows the route with spaces, so a stored "ID_Card" appears as "ID Card".
        tag_docs.setText(tag.replace("_", " "));
        tool_new = view.findViewById(R.id.tool_new);
        tool_sort = view.findViewById(R.id.tool_sort);
        tool_grid = view.findViewById(R.id.tool_grid);
        tool_select = view.findViewById(R.id.tool_select);
        tool_search = view.findViewById(R.id.tool_search);
        tool_edit = view.findViewById(R.id.tool_edit);
        tool_share = view.findViewById(R.id.tool_share);
        tool_delete = view.findViewById(R.id.tool_delete);
        tool_back1 = view.findViewById(R.id.tool_back1);
        selectTitle = view.findViewById(R.id.select_Title);

        tool_back2 = view.findViewById(R.id.tool_back2);
        tool_search2 = view.findViewById(R.id.tool_search2);
        ed_search = view.findViewById(R.id.ed_search);

        // Gives all eleven toolbar icons a press animation that scales them to half size with the
        // library's default durations and interpolators.
        PushDownAnim.setPushDownAnimTo( tool_new,tool_sort,tool_grid,tool_select,tool_search,tool_edit,tool_share,tool_delete,tool_back1,tool_back2,tool_search2 )
                .setScale( PushDownAnim.MODE_SCALE, 0.5f )
                .setDurationPush( PushDownAnim.DEFAULT_PUSH_DURATION )
                .setDurationRelease( PushDownAnim.DEFAULT_RELEASE_DURATION )
                .setInterpolatorPush( PushDownAnim.DEFAULT_INTERPOLATOR )
                .setInterpolatorRelease( PushDownAnim.DEFAULT_INTERPOLATOR )
                .setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                } );


        // init must run before the next line because it creates homePresenter and attaches the
        // HomeView; init also issues a load for the same tag, so the groups are requested twice on
        // creation.
        init();

        homePresenter.loadNoteGroups(""+tag);
        layTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap on the tag header builds a fresh popup listing the fixed category
                // routes, 200 dp wide and as tall as its content.
                final CategoryDropdownMenu menu = new CategoryDropdownMenu(getActivity());
                menu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // Together with setOutsideTouchable and setFocusable, the background lets a touch
                // outside the popup or the back key dismiss it.
                menu.setBackgroundDrawable(new BitmapDrawable());
                menu.setWidth(getPxFromDp(200));
                menu.setOutsideTouchable(true);
                menu.setFocusable(true);
                menu.setOutsideTouchable(true);
                // showAtLocation uses layTag only to find its window, so the popup sits at the
                // top-start corner of that window with no offset.
                menu.showAtLocation(layTag, Gravity.TOP | Gravity.START, 0, 0);
                menu.setListSelectedListener(new ListAdapter.ListSelectedListener() {
                    @Override
                    public void onCategorySelected(int position, String route) {
                        menu.dismiss();
                        tag = route;
                        myPreference.setString(getActivity(), myPreference.KEY_TAG, tag);
                        tag_docs.setText(route.replace("_"," "));
                        homePresenter.loadNoteGroups(route.replace("_"," "));
                    }
                });
            }
        });

        tool_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tool_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog(getActivity());
            }
        });
        // Flips layType between 0 and 1, saves it, and rebuilds the list so the layout manager's
        // column count and the toggle icon change.
        tool_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layType == 0) {
                    layType = 1;
                    myPreference.setInt(getActivity(), myPreference.KEY_HOME_GRID, layType);
                } else {
                    layType = 0;
                    myPreference.setInt(getActivity(), myPreference.KEY_HOME_GRID, layType);
                }
                setUpNoteGroupList(layType);
            }
        });
        // Opens the selection bar if it is hidden and refreshes its counter, then puts the
        // attached adapter into multiple-choice mode; with nothing checked, updateActionModeTitle
        // hides edit, share and delete.
        tool_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMultiSelectionEnabled()) {
                    startActionMode();
                    updateActionModeTitle();
                }
                NoteGroup2Adapter adapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();

                if (adapter != null) {
                    adapter.setMultipleChoiceMode();
                }

            }
        });
        tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearchMode();
            }
        });
        tool_search2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tool_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSearchMode();
            }
        });

        tool_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopActionMode();
            }
        });

        tool_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when something is checked; because updateActionModeTitle shows this
                // icon only for exactly one checked item, the rename applies to that single group
                // before selection mode ends.
                if (multiSelector.getCheckedItems().size() > 0) {
                    onEditOptionClicked();
                    stopActionMode();
                }
            }
        });
        tool_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares every checked group and then leaves selection mode, which clears the
                // checks.
                if (multiSelector.getCheckedItems().size() > 0) {
                    onShareOptionClicked();
                    stopActionMode();
                }
            }
        });
        tool_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; the positive button deletes and leaves selection
                // mode, the negative one only closes the dialog and keeps the selection.
                if (multiSelector.getCheckedItems().size() > 0) {

                    AppUtility.askAlertDialog(getActivity(), "Delete Document", "Are you sure you want to delete?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeleteOptionClicked();
                            stopActionMode();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        // Filters the current adapter by the typed text on each change; nothing happens until a
        // non-empty list has produced an adapter.
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (noteGroupAdapter != null) {
                    noteGroupAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (noteGroupAdapter != null) {
                    if (noteGroupAdapter.getFilter() != null) {

                        noteGroupAdapter.getFilter().filter(s.toString());
                    }
                    // Forces a redraw after the filter request so rows update even when the filter
                    // reports no change.
                    noteGroupAdapter.notifyDataSetChanged();
                }
            }
        });


        // Saved state is applied last because restoring selection mode changes laySelect and
        // selectTitle, which must already be bound.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            restoreSavedState(savedInstanceState);
        }
        return view;
    }

    /**
     * Loads the saved sort key and direction, creates the presenter with a HomeView whose
     * callbacks update this fragment's views, then asks for the groups of the current tag.
     */
    private void init() {
        sort = myPreference.getInt(getActivity(), myPreference.KEY_SORT_GROUP);
        order = myPreference.getInt(getActivity(), myPreference.KEY_SORT_ORDER_GROUP);

        homePresenter = new HomePresenter();
        homePresenter.attachView(new HomeView() {
            @Override
            public void loadNoteGroups(List<NoteGroup> noteGroups) {
                mNoteGroups = noteGroups;
                if (mNoteGroups != null) {
                    if (mNoteGroups.size() == 0) {
                        layAction.setVisibility(View.GONE);
                        tool_edit.setVisibility(View.GONE);
                        tool_search.setVisibility(View.GONE);
                        tool_select.setVisibility(View.GONE);
                    } else {
                        layAction.setVisibility(View.VISIBLE);
                        tool_edit.setVisibility(View.VISIBLE);
                        tool_search.setVisibility(View.VISIBLE);
                        tool_select.setVisibility(View.VISIBLE);
                    }
                } else {
                    layAction.setVisibility(View.GONE);
                    tool_edit.setVisibility(View.GONE);
                    tool_search.setVisibility(View.GONE);
                    tool_select.setVisibility(View.GONE);
                }
                // Sorting happens before the rebuild so the new adapter sees the sorted order;
                // with an empty list setUpNoteGroupList only sets the layout manager and builds no
                // adapter.
                sortAdapter(sort, order);
                setUpNoteGroupList(layType);
                noteGroupRecyclerView.requestFocus();
                noteGroupRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void loadNoteGroup(NoteGroup noteGroup) {
            }

            @Override
            public void showEmptyMessage() {
                if (mNoteGroups != null) {
                    if (mNoteGroups.size() == 0) {
                        layAction.setVisibility(View.GONE);
                        tool_edit.setVisibility(View.GONE);
                        tool_search.setVisibility(View.GONE);
                        tool_select.setVisibility(View.GONE);
                    } else {
                        layAction.setVisibility(View.VISIBLE);
                        tool_edit.setVisibility(View.VISIBLE);
                        tool_search.setVisibility(View.VISIBLE);
                        tool_select.setVisibility(View.VISIBLE);
                    }
                } else {
                    layAction.setVisibility(View.GONE);
                    tool_edit.setVisibility(View.GONE);
                    tool_search.setVisibility(View.GONE);
                    tool_select.setVisibility(View.GONE);
                }
                noteGroupRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public Context getContext() {
                return getActivity();
            }
        });

        homePresenter.loadNoteGroups(tag);
    }

    /**
     * Builds a non-cancelable dialog with two single-choice lists; each pick updates sort or order
     * at once, and only btnPositive closes the dialog and applies them.
     */
    private void showSortDialog(Context context) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.lay_sort, null);
        alert.setView(dialogLayout);
        alert.setCancelable(false);

        final Dialog add_dialog = alert.create();
        TextView txtTitle = dialogLayout.findViewById(R.id.txtTitle);
        TextView btnPositive = dialogLayout.findViewById(R.id.btnPositive);

        txtTitle.setText("Sorting");

        RecyclerView rv_sortDialog = dialogLayout.findViewById(R.id.rv_recycler_option);
        rv_sortDialog.setHasFixedSize(true);
        rv_sortDialog.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Each label's position is the sort code used by sortAdapter: 0 by name, 1 by document
        // count, 2 by date.
        String[] sortList = {"By Name", "No.Of Document", "By Date"};

        // The adapter gets the current sort so it can show which option is selected when the
        // dialog opens.
        final SortAdapter sortAdapter = new SortAdapter(sortList, sort);
        rv_sortDialog.setAdapter(sortAdapter);
        sortAdapter.setListSelectedListener(new SortAdapter.SortListener() {
            @Override
            public void onCategorySelected(int sortz) {
                sort = sortz;
                // Redraws the rows after a pick so the marked option moves to the new choice.
                sortAdapter.notifyDataSetChanged();

            }
        });

        // order
        RecyclerView rv_orderDialog = dialogLayout.findViewById(R.id.rv_recycler_order);
        rv_orderDialog.setHasFixedSize(true);
        rv_orderDialog.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Position 0 leads sortAdapter to the first comparator of each pair, position 1 to the
        // second.
        String[] orderList = {"Ascending", "Descending"};

        final SortAdapter orderAdapter = new SortAdapter(orderList, order);
        rv_orderDialog.setAdapter(orderAdapter);
        orderAdapter.setListSelectedListener(new SortAdapter.SortListener() {
            @Override
            public void onCategorySelected(int orderz) {
                order = orderz;
                orderAdapter.notifyDataSetChanged();

            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the chosen pair to mNoteGroups in place and saves it; for example "By
                // Date" plus "Descending" gives sort 2 and order 1, which selects
                // oldToNewComparator.
                add_dialog.dismiss();
                sortAdapter(sort, order);
                if (noteGroupAdapter != null) {
                    noteGroupAdapter.notifyDataSetChanged();
                }
            }
        });

        add_dialog.show();
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating, so 200 dp is 300
     * px at density 1.5 and 550 px at density 2.75.
     */
    private int getPxFromDp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Restores the checked rows when a MultiSelector exists, then reopens the selection bar if the
     * bundle says selection mode was active.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        // Restore multi-selector state
        if (multiSelector != null) {
            multiSelector.onRestoreInstanceState(savedInstanceState);
        }
        // Check whether we were in action mode before
        boolean inActionMode = savedInstanceState.getBoolean(IS_IN_ACTION_MODE);
        if (inActionMode) {
            startActionMode();
            updateActionModeTitle();
        }
    }

    /**
     * Shows the checked count and sets the icons for it: 0 hides edit, share and delete; 1 shows
     * all three; 3 shows share and delete but hides edit, since rename works on one group.
     */
    private void updateActionModeTitle() {
        selectTitle.setText(String.valueOf(multiSelector.getCount()));
        if (multiSelector.getCount() != 1) {
            tool_edit.setVisibility(View.GONE);
        } else {
            tool_edit.setVisibility(View.VISIBLE);
        }
        if (multiSelector.getCount() == 0) {
            tool_delete.setVisibility(View.GONE);
            tool_share.setVisibility(View.GONE);
        } else {
            tool_delete.setVisibility(View.VISIBLE);
            tool_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selection mode is nothing more than laySelect being visible; isMultiSelectionEnabled reads
     * that visibility back.
     */
    private void startActionMode() {
        laySelect.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the counter text and every check, returns the attached adapter to normal clicks, and
     * hides the selection bar, which ends selection mode.
     */
    private void stopActionMode() {
        selectTitle.setText("");
        multiSelector.clearAll();
        NoteGroup2Adapter adapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.setNormalChoiceMode();
        }
        laySelect.setVisibility(View.GONE);
    }

    /**
     * Shows the search bar; filtering itself is driven by the text watcher on ed_search.
     */
    private void startSearchMode() {
        searchMode = true;
        laySearch.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the search bar and the soft keyboard tied to ed_search.
     */
    private void stopSearchMode() {
        searchMode = false;
        laySearch.setVisibility(View.GONE);

        AppUtility.hideKeyboard(getActivity(), ed_search);
    }

    /**
     * Returns without saving when no list has arrived; otherwise saves both values and sorts
     * mNoteGroups in place. A sort value outside 0 to 2 is saved but leaves the list order
     * unchanged.
     */
    private void sortAdapter(int sort, int order) {
        if (mNoteGroups == null) {
            return;
        }
        myPreference.setInt(getActivity(),myPreference.KEY_SORT_GROUP,sort);
        myPreference.setInt(getActivity(), myPreference.KEY_SORT_ORDER_GROUP, order);
        switch (sort) {
            case 0:
                // Order 0 picks the first comparator of each pair (atozComparator,
                // _0to9Comparator, newToOldComparator) and any other order the second; each break
                // sits inside its branch, so the cases do not fall through.
                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup.atozComparator);
                    break;
                } else {
                    Collections.sort(mNoteGroups, NoteGroup.ztoaComparator);
                    break;

                }
            case 1:

                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup._0to9Comparator);
                    break;
                } else {
                    Collections.sort(mNoteGroups, NoteGroup._9to0Comparator);
                    break;
                }

            case 2:

                if (order == 0) {
                    Collections.sort(mNoteGroups, NoteGroup.newToOldComparator);
                    break;
                } else {
                    Collections.sort(mNoteGroups, NoteGroup.oldToNewComparator);
                    break;
                }

        }
    }

    private void insertAdsInMenuItems(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            setUpNoteGroupList(layType);
        } else {
            setUpNoteGroupList(layType);
        }

    }

    /**
     * Requests NUMBER_OF_ADS native ads for the unit id in ANATIVE_ID; on success or failure the
     * list is rebuilt with the current layType.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getString(R.string.ANATIVE_ID));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems(unifiedNativeAd);
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, show the list without ads.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");

                        setUpNoteGroupList(layType);
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    /**
     * Recreates the MultiSelector and sets a two-column grid for type 0 or a one-column list
     * otherwise; the toggle icon shows the layout the next tap switches to, so the grid shows the
     * list icon.
     */
    private void setUpNoteGroupList(int type) {
        multiSelector = new MultiSelector(noteGroupRecyclerView);
        noteGroupRecyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager;
        if (type == 0) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            tool_grid.setImageDrawable(getResources().getDrawable(R.drawable.icon_list));
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            tool_grid.setImageDrawable(getResources().getDrawable(R.drawable.ic_grid_view));
        }
        noteGroupRecyclerView.setLayoutManager(gridLayoutManager);

        // The layout manager is set before this check so the grid toggle works even before any
        // data arrives; an adapter is built only for a non-empty list.
        if (mNoteGroups == null) {
            return;
        }
        if (mNoteGroups.size() > 0) {

            noteGroupAdapter = new NoteGroup2Adapter(getActivity(), mNoteGroups, multiSelector, type);
            noteGroupAdapter.setCallback(new NoteGroup2Adapter.Callback() {
                @Override
                public void onItemClick(View view, int position, NoteGroup noteGroup) {

                    Log.e("noteRvFragment", "onItemClick");
                    // In selection mode a tap toggles the row's check and refreshes the counter;
                    // otherwise it opens the group through the interstitial counter.
                    if (isMultiSelectionEnabled()) {
                        multiSelector.checkView(view, position);
                        updateActionModeTitle();
                    } else {
                        gotoNoteGroupActivity(view, noteGroup);
                    }

                }

                @Override
                public void onItemPdfClick(View view, int position, final NoteGroup noteGroup) {
                    // Collects the group's image files that exist on disk; if a PDF path is stored
                    // and PDFEngine reports that file name as present for these images, the PDF
                    // opens, otherwise a new one is built from the images.
                    ArrayList<File> files = getFilesFromNoteGroup(noteGroup);
                    if ((noteGroup.pdfPath != null) && (PDFEngine.getInstance().checkIfPDFExists(files, new File(noteGroup.pdfPath).getName()))) {
                        PDFEngine.getInstance().openPDF(getActivity(), new File(noteGroup.pdfPath));
                    } else {
                        PDFEngine.getInstance().createPDF(getActivity(), files, new CreatePDFListener() {
                            @Override
                            public void onPDFGenerated(File pdfFile, int pageCount) {
                                if (pdfFile != null) {
                                    // The path is set on the in-memory group whenever a file comes
                                    // back, but the PDF is shared and the database updated with
                                    // path and page count only when the file exists.
                                    noteGroup.pdfPath = pdfFile.getPath();
                                    if (pdfFile.exists()) {
                                        PDFEngine.getInstance().sharePDF(getActivity(), pdfFile);
                                        DBManager.getInstance().updateNoteGroupPDFInfo(noteGroup.id, pdfFile.getPath(), pageCount);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onItemEditClick(View view, int position, NoteGroup noteGroup) {
                    // The pencil on a row renames that group through the presenter, with no
                    // selection needed.
                    homePresenter.showRenameDialog(noteGroup);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                    // A long press enters selection mode if needed, then toggles this row and
                    // updates the counter and icons.
                    if (!isMultiSelectionEnabled()) {
                        startActionMode();
                    }
                    multiSelector.checkView(view, position);
                    updateActionModeTitle();
                }

                @Override
                public void onRefreshClick(View view) {

                }
            });
            noteGroupRecyclerView.setAdapter(noteGroupAdapter);

        }
    }

    /**
     * Builds one File per note image path and skips paths that don't exist on disk, so the result
     * can be shorter than the note list or empty.
     */
    private ArrayList<File> getFilesFromNoteGroup(NoteGroup noteGroup) {
        ArrayList<File> files = new ArrayList<>();
        for (int i = 0; i < noteGroup.getNotes().size(); i++) {
            File file = new File(noteGroup.getNotes().get(i).getImagePath().getPath());
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    private boolean isMultiSelectionEnabled() {
        return laySelect.getVisibility() == View.VISIBLE;
    }

    /**
     * Renames the group the adapter reports as checked; the toolbar offers this only when exactly
     * one row is checked.
     */
    private void onEditOptionClicked() {
        NoteGroup2Adapter noteGroupAdapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (noteGroupAdapter != null) {
            NoteGroup noteGroup = noteGroupAdapter.getCheckedNoteGroup();
            if (noteGroup != null) {
                homePresenter.showRenameDialog(noteGroup);
            }
        }
    }

    /**
     * Hands every checked group to AppUtility.shareDocuments with the host activity as context.
     */
    private void onShareOptionClicked() {
        NoteGroup2Adapter noteGroupAdapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (noteGroupAdapter != null) {
            AppUtility.shareDocuments(getActivity(), noteGroupAdapter.getCheckedNoteGroups());
        }
    }

    /**
     * Checked positions are read before the adapter deletes those items, then the presenter
     * reloads the current tag so the list matches storage, and the selection is cleared.
     */
    private void onDeleteOptionClicked() {
        ParcelableSparseBooleanArray checkedItems = multiSelector.getCheckedItems();
        NoteGroup2Adapter noteGroupAdapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (noteGroupAdapter != null) {
            noteGroupAdapter.deleteItems(checkedItems);
            homePresenter.loadNoteGroups(tag);
        }
        multiSelector.clearAll();
    }

    private void gotoNoteGroupActivity(final View view, final NoteGroup noteGroup) {
        // gClick is a static counter in AppUtility: with nothing else changing it, taps one and
        // two open the group directly, and tap three resets it to 0 and goes through
        // loadInterstitial.
        AppUtility.gClick++;
        if (AppUtility.gClick % 3 == 0) {
            AppUtility.gClick = 0;
            loadInterstitial(view, noteGroup);
        } else {
            openNoteGroupActivity(view, noteGroup);
        }
    }

    /**
     * Passes the group to NoteGroupActivity wrapped by Parceler under the key "NoteGroup", its
     * simple class name, and only while an adapter is attached.
     */
    private void openNoteGroupActivity(final View view, final NoteGroup noteGroup) {
        Log.e("noteRvFragment", "openNoteGroupActivity");

        NoteGroup2Adapter noteGroupAdapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (noteGroupAdapter != null) {
            Intent intent = new Intent(getActivity(), NoteGroupActivity.class);
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
    }

    /**
     * Opens the group at once unless the interstitial interval has passed and a platform is
     * configured; with a loaded ad, navigation waits for the ad to close or fail.
     */
    private void loadInterstitial(final View view, final NoteGroup noteGroup) {
        try {
            if (myPreference.isTimeToShowInterstitial(getContext())) {

                String ads_plat_form = myPreference.getString(getContext(), "ads_plat_form");

                // A null or empty platform string skips ads; the names are compared ignoring case,
                // and any other value also opens the group directly.
                if ((ads_plat_form != null) && !TextUtils.isEmpty(ads_plat_form)) {

                    if (ads_plat_form.equalsIgnoreCase("Admob")) {

                        if (Constant.googleAd!=null) {
                            final AdmobAdManager admobAdManager = new AdmobAdManager(getContext());

                            // With no ad object yet, a load is started for next time and the group
                            // opens without waiting for it.
                            if (admobAdManager.getInterstitialAd() == null) {
                                admobAdManager.dismissProgress();
                                admobAdManager.loadInterstitialAd(getContext(), Constant.googleAd.getInterstitial_id());
                                openNoteGroupActivity(view, noteGroup);

                            } else {
                                if (admobAdManager.getInterstitialAd().isLoaded()) {
                                    admobAdManager.showProgress();


                                    // The progress indicator shown before the ad is removed 1000
                                    // ms later, whether or not the ad is still on screen.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            admobAdManager.dismissProgress();
                                        }
                                    }, 1000);

                                    // The show time is recorded before the ad is shown so
                                    // isTimeToShowInterstitial can space out later ads.
                                    myPreference.setShowedInterstitialTime(getContext());
                                    admobAdManager.getInterstitialAd().show();

                                    // The listener is set after show(); closing the ad preloads
                                    // the next one and then opens the group, and a load failure
                                    // removes the progress and opens it.
                                    admobAdManager.getInterstitialAd().setAdListener(new AdListener() {

                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            admobAdManager.loadInterstitialAd(getContext(), Constant.googleAd.getInterstitial_id());
                                            openNoteGroupActivity(view, noteGroup);
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError error) {
                                            super.onAdFailedToLoad(error);
                                            admobAdManager.dismissProgress();
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });


                                } else {
                                    // An ad object that is not loaded yet is asked to load again,
                                    // and the user is not kept waiting.
                                    admobAdManager.dismissProgress();
                                    admobAdManager.loadInterstitialAd(getContext(), Constant.googleAd.getInterstitial_id());
                                    openNoteGroupActivity(view, noteGroup);
                                }
                            }
                        }else {
                            openNoteGroupActivity(view, noteGroup);
                        }
                    } else if (ads_plat_form.equalsIgnoreCase("Appnext")) {


                        if (Constant.appnextAd !=null) {
                            final AppNextAdsManager appNextAdsManager = new AppNextAdsManager(getContext());
                            if (appNextAdsManager.getInterstitialAd() == null) {
                                appNextAdsManager.dismissProgress();
                                appNextAdsManager.loadInterstitialAd(getContext(), Constant.appnextAd.getInterstitial_id());
                                openNoteGroupActivity(view, noteGroup);

                            } else {
                                if (appNextAdsManager.getInterstitialAd().isAdLoaded()) {
                                    appNextAdsManager.showProgress();

                                    // Unlike the other branch, the ad is shown and its time
                                    // recorded inside the delayed task, 1000 ms after the progress
                                    // appears.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.getInterstitialAd().showAd();
                                            myPreference.setShowedInterstitialTime(getContext());
                                        }
                                    }, 1000);

                                    // The close and error callbacks are registered right after the
                                    // delayed task is posted, so they are in place before the ad
                                    // appears.
                                    appNextAdsManager.getInterstitialAd().setOnAdLoadedCallback(new OnAdLoaded() {
                                        @Override
                                        public void adLoaded(String bannerId, AppnextAdCreativeType creativeType) {

                                        }
                                    });
                                    appNextAdsManager.getInterstitialAd().setOnAdClosedCallback(new OnAdClosed() {
                                        @Override
                                        public void onAdClosed() {
                                            // Closing the ad removes the progress, starts loading
                                            // the next ad and then opens the group.
                                            appNextAdsManager.dismissProgress();
                                            appNextAdsManager.loadInterstitialAd(getContext(), Constant.appnextAd.getInterstitial_id());
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });
                                    appNextAdsManager.getInterstitialAd().setOnAdErrorCallback(new OnAdError() {
                                        @Override
                                        public void adError(String bannerId) {
                                            // An ad error still opens the group, so the tap is not
                                            // lost.
                                            appNextAdsManager.dismissProgress();
                                            openNoteGroupActivity(view, noteGroup);
                                        }
                                    });


                                } else {
                                    appNextAdsManager.dismissProgress();
                                    appNextAdsManager.loadInterstitialAd(getContext(), Constant.appnextAd.getInterstitial_id());
                                    openNoteGroupActivity(view, noteGroup);
                                }
                            }
                        }else {
                            openNoteGroupActivity(view, noteGroup);
                        }

                    } else {
                        openNoteGroupActivity(view, noteGroup);
                    }
                } else {
                    openNoteGroupActivity(view, noteGroup);
                }
            } else {
                openNoteGroupActivity(view, noteGroup);
            }
        } catch (Exception e) {

            // Any exception in the ad flow falls back to opening the group before the stack trace
            // is printed.
            openNoteGroupActivity(view, noteGroup);
            e.printStackTrace();
        }

    }

    /**
     * Reads the on-screen position and size of the row's note_iv image and passes them to
     * PreviewActivity so it can start from that spot; overridePendingTransition(0, 0) turns off
     * the default window animation.
     */
    private void openPreviewActivity(View view, NoteGroup noteGroup, int position) {
        int[] screenLocation = new int[2];
        ImageView holderImageView = view.findViewById(R.id.note_iv);
        holderImageView.getLocationOnScreen(screenLocation);
        PreviewActivity.startPreviewActivity(noteGroup, position, getActivity(), screenLocation, holderImageView.getWidth(), holderImageView.getHeight());
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Detaches the HomeView before the fragment is destroyed so the presenter stops calling
        // into its views.
        if (homePresenter != null) {
            homePresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Checks read storage, write storage and camera, and requests every missing one in a single
     * call; readwrite ends equal to the number missing, so true comes back only when all three are
     * already granted.
     */
    public boolean checkPermission() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        int readwrite = 0;
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            readwrite = 1;
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        }
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ++readwrite;
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }


        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ++readwrite;
            listPermissionsNeeded.add(Manifest.permission.CAMERA);

        }

        // For example, with only camera granted, read and write are requested and false is
        // returned; the user's answer goes to the host activity, since the request is made on it.
        if (readwrite != 0) {
            String[] permissionArray = new String[listPermissionsNeeded.size()];
            permissionArray = listPermissionsNeeded.toArray(permissionArray);
            ActivityCompat.requestPermissions(getActivity(), permissionArray, 108);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the groups for the current tag each time the fragment returns to the front.
        if (homePresenter != null) {
            homePresenter.loadNoteGroups(tag);
        }
        // The toolbar icons below follow mNoteGroups as it is when this runs, using the same rule
        // as the HomeView callbacks.
        NoteGroup2Adapter adapter = (NoteGroup2Adapter) noteGroupRecyclerView.getAdapter();
        if (mNoteGroups != null) {
            if (mNoteGroups.size() == 0) {
                layAction.setVisibility(View.GONE);
                tool_edit.setVisibility(View.GONE);
                tool_search.setVisibility(View.GONE);
                tool_select.setVisibility(View.GONE);
            } else {
                layAction.setVisibility(View.VISIBLE);
                tool_edit.setVisibility(View.VISIBLE);
                tool_search.setVisibility(View.VISIBLE);
                tool_select.setVisibility(View.VISIBLE);
            }
        } else {
            layAction.setVisibility(View.GONE);
            tool_edit.setVisibility(View.GONE);
            tool_search.setVisibility(View.GONE);
            tool_select.setVisibility(View.GONE);
        }
        // An attached but empty adapter triggers a reload of the chosen category.
        if (adapter != null && adapter.getItemCount() == 0) {

            homePresenter.loadNoteGroups(tag);
        }
    }

    /**
     * Popup for choosing a category: a vertical list with dividers whose row picks reach the
     * fragment through the ListAdapter listener.
     */
    private static class CategoryDropdownMenu extends PopupWindow {
        private Context context;
        private RecyclerView rvCategory;
        private ListAdapter dropdownAdapter;

        /**
         * setupView runs in the constructor, so dropdownAdapter exists before
         * setListSelectedListener is called on it.
         */
        public CategoryDropdownMenu(Context context) {
            super(context);
            this.context = context;
            setupView();
        }

        public void setListSelectedListener(ListAdapter.ListSelectedListener listener) {
            dropdownAdapter.setListSelectedListener(listener);
        }

        private void setupView() {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_recycler, null);
            rvCategory = view.findViewById(R.id.rv_recycler);
            rvCategory.setHasFixedSize(true);
            rvCategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvCategory.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            // These routes are what the fragment stores in tag, underscores included; the fragment
            // swaps underscores for spaces only for display and loading.
            String[] routeList = {"All Docs","ID_Card", "Single", "ID_Photo"};
            dropdownAdapter = new ListAdapter(routeList);
            rvCategory.setAdapter(dropdownAdapter);
            setContentView(view);
        }
    }

}
