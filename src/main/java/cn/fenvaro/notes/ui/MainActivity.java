/*
 * Runs the main notes screen: it builds the toolbar, the navigation drawer and the list, then
 * loads rows from the notes content provider through BackgroundQueryHandler, whose onQueryComplete
 * acts on each result according to its token. mCurrentFolderId, mState, isFolder and title
 * together record which view is shown. The title string compared against the trash and archive
 * resources decides the menus, click handling and context-menu entries. Move, archive, restore and
 * delete act on the single row held in mFocusNoteDataItem, so that field must be set before a
 * dialog or query started from a menu completes. It also inserts a first-run introduction note and
 * drives interstitial and promotion ads around opening notes.
 */
package cn.fenvaro.notes.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.fenvaro.notes.data.Notes;
import cn.fenvaro.notes.model.WorkingNote;
import cn.fenvaro.notes.tool.AdUtil;
import cn.fenvaro.notes.tool.DataUtils;
import cn.fenvaro.notes.widget.NoteWidgetProvider_2x;
import cn.fenvaro.notes.widget.NoteWidgetProvider_4x;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import fenvaro.tools.memo.notepad.color.note.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.LoadAppInfoListener;
import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * Besides being the screen, it is the list's long-press listener, which attaches the matching
 * context menu, and it receives the promotion app list through onAppInfoLoaded.
 */
public class MainActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, LoadAppInfoListener{
	private static final String TAG = "MainActivity";
	/**
	 * Preference key recording that the introduction note was saved; setAppInfoFromRawRes reads it
	 * and sets it to true only after a successful save.
	 */
	public static final String PREFERENCE_ADD_INTRODUCTION = "cn.fenvaro.notes.introduction";
	/**
	 * Tokens passed to startQuery; onQueryComplete switches on them to decide what to do with the
	 * returned cursor, and an unknown token is ignored.
	 */
	public static final int FOLDER_NOTE_LIST_QUERY_TOKEN = 0;
	public static final int FOLDER_LIST_QUERY_TOKEN = 1;
	public static final int FOLDER_LIST_QUERY_FOR_ARCHIVE_TOKEN = 2;
	public static final int FOLDER_LIST_QUERY_FOR_ROOT_TOKEN = 3;
	/**
	 * Item ids added by the two OnCreateContextMenuListener fields and dispatched by
	 * onContextItemSelected; they only need to be distinct from each other.
	 */
	public static final int MENU_FOLDER_DELETE = 0;
	public static final int MENU_FOLDER_VIEW = 1;
	public static final int MENU_FOLDER_CHANGE_NAME = 2;
	public static final int MENU_NOTE_MOVE = 3;
	public static final int MENU_NOTE_DELETE = 4;
	public static final int MENU_NOTE_UNARCHIVE = 5;
	public static final int MENU_NOTE_RECOVER = 6;
	public static final int MENU_NOTE_ARCHIVE = 7;
	/**
	 * Snippet text that names the archive folder. onResume creates a folder with it when none is
	 * visible, search hides it, and the folder pickers find the archive by matching this exact
	 * string.
	 */
	public static final String ARCHIVE_FOLDER_NAME = "archive.folder.name";
	/**
	 * Both codes are matched in onActivityResult; a RESULT_OK for either clears the list cursor
	 * before onResume reloads it.
	 */
	private static final int REQUEST_CODE_OPEN_NODE = 102;
	private static final int REQUEST_CODE_NEW_NODE  = 103;
	/**
	 * Which kind of list is shown: the root list, an ordinary sub-folder, or the folder with id
	 * -2. onItemClick and onBackPressed branch on it, and any value other than NOTE_LIST lets the
	 * destination picker offer row 0.
	 */
	private ListEditState mState;
	private BackgroundQueryHandler mBackgroundQueryHandler;
	private NotesListAdapter mNotesListAdapter;
	private ListView mNotesListView;
	private LinearLayout mAddNewNote;
	private NotesListAdapter mNotesGridAdapter;
	/**
	 * Touch-forwarding state of NewNoteOnTouchListener: whether a gesture is being passed to the
	 * list, the last raw y inside the button, and the running y handed to the list.
	 */
	private boolean mDispatch;
	private int mOriginY;
	private int mDispatchY;
	private ModeCallback mModeCallBack;
	/**
	 * Selection for any folder other than the root; its single argument is mCurrentFolderId.
	 */
	private static final String NORMAL_SELECTION = "parent_id=?";
	
	private ContentResolver mContentResolver;
	private DrawerLayout drawer;
	private Toolbar toolbar;
	
	/**
	 * Set in onCreate, so getMainActivity returns null until the first instance is created and
	 * afterwards returns the most recently created instance.
	 */
	public static MainActivity mainActivity;
	/**
	 * Folder whose contents are listed; 0 means the root. startAsyncNotesListQuery picks its
	 * selection from it, and the destination-folder queries exclude this id so a note is never
	 * offered its own folder.
	 */
	private long mCurrentFolderId;
	/**
	 * At the root this lists rows whose type is not 2 and whose parent is the bound id, plus the
	 * row with id -2 only while its notes_count is above 0.
	 */
	private static final String ROOT_FOLDER_SELECTION = "(type<>2 AND parent_id=?) OR (_id=-2 AND notes_count>0)";
	
	private LinearLayout newNoteLayout;
	/**
	 * When true, onPrepareOptionsMenu removes the gift item and onAppInfoLoaded ignores the loaded
	 * list.
	 */
	private boolean isNoAdVersion = false;
	private ListView searchListView;
	/**
	 * Set by createNewNote and cleared in onResume; while true and an editor instance exists,
	 * folder choices are handed to the editor instead of moving mFocusNoteDataItem.
	 */
	private boolean isCreateNote = false;
	
	public static MainActivity getMainActivity(){
		return mainActivity;
	}
	
	/**
	 * Activity used as the owner of dialogs; set to this in onCreate and again in onResume.
	 */
	public Activity context;
	
	private LinearLayout noteNavigationLayout;
	private LinearLayout newTabNavigationLayout;
	private LinearLayout archiveNavigationLayout;
	private LinearLayout trashNavigationLayout;
	private LinearLayout settingNavigationLayout;
	private LinearLayout rateNavigationLayout;
	private FrameLayout navHeaderLayout;
	
	/**
	 * True while a folder, the archive or the trash is shown; onPrepareOptionsMenu then draws a
	 * back arrow and the title, and onBackPressed returns to the root.
	 */
	public boolean isFolder = false;
	/**
	 * Heading of the current view. Comparing it with the trash and archive string resources is how
	 * the code tells those views apart, so it must be set before invalidateOptionsMenu.
	 */
	public String title = "";
    /**
     * Source scanned by showSearchResultList; refreshListView clears it before each reload, so
     * searches only see rows of the current load.
     */
    public List<NoteItemData> noteItemDataList = new ArrayList<NoteItemData>();


    /**
     * Setup order matters: initResources creates the query handler and list state that later calls
     * use, and the password dialog is shown once per process while MyApplication.isFirst is true;
     * onBackPressed sets that flag again on exit.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		initResources();
		initView(); 

		setAppInfoFromRawRes();
		PromotionSDK.Init(this, this, "http://promo.example/promotion/toolsgift/");
		PromotionSDK.starAppInfoLoadTask();
		PromotionSDK.startFlashImgLoadTask(3L);
		// The preference defaults to true, so a device with no saved value still gets the password
		// check.
		if(sharedPreferences.getBoolean("pref_key_password", true)){
			if(MyApplication.isFirst){
				showCheckPassWordDialog(sharedPreferences.getBoolean("isSettingGesture",true),false);
				MyApplication.isFirst = false;
			}
		}
		mainActivity = this;
		setContext(this);
		AdUtil.showMainAD(this);
		
		// One interstitial is loaded up front. When it closes, the note remembered in clickitem is
		// opened and a new ad is requested for the next turn.
		googleInterstitialAd = new InterstitialAd(this);
		googleInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		final AdRequest openAdRequest = new AdRequest.Builder().build();
		googleInterstitialAd.loadAd(openAdRequest);
		googleInterstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed(){
				super.onAdClosed();
				// open the note that was clicked before the ad was shown
				if(clickitem!= null){
					openNodeWithAnimation(clickitem,clickView);
					// Reloading right after use keeps an ad ready for the next alternate note
					// open; without it isLoaded would stay false and notes would open directly.
					googleInterstitialAd.loadAd(openAdRequest);
				}
			}
		});
	}
	public void setContext(Activity context){
		this.context = context;
	}
	/**
	 * Looks up the list-related views and sets the start state: root folder 0, NOTE_LIST, and
	 * touch forwarding off. The new-note button gets both a click handler, which routes to
	 * onClick, and a touch listener that passes touches near its top edge on to the list.
	 */
	private void initResources() {
		searchListView = (ListView) findViewById(R.id.search_listview);
		newNoteLayout = (LinearLayout) findViewById(R.id.main_bottom_new_note_btn_layout);
		mContentResolver = this.getContentResolver();
		mBackgroundQueryHandler = new BackgroundQueryHandler(
				this.getContentResolver());
		mCurrentFolderId = 0L;
		mAddNewNote = (LinearLayout) findViewById(R.id.main_bottom_new_note_btn);
		mAddNewNote.setOnClickListener(this);
		mAddNewNote.setOnTouchListener(new NewNoteOnTouchListener());
		mDispatch = false;
		mDispatchY = 0;
		mOriginY = 0;
		mState = ListEditState.NOTE_LIST;
		mModeCallBack = new ModeCallback();
	}
	/**
	 * The add bar is hidden unless isHigherThan4_4 returns true; the drawer toggle links the
	 * toolbar's navigation button to the drawer.
	 */
	private void initView(){
		addbar = (LinearLayout)findViewById(R.id.activity_main_add_bar);
		if(!isHigherThan4_4()){
			addbar.setVisibility(View.GONE);
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.main_drawerlayout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
				toolbar, R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		
		initDrawerNavigation();
	}
	/**
	 * All six drawer rows and the header route to onClick, which switches on the view id.
	 */
	private void initDrawerNavigation(){
		navHeaderLayout = (FrameLayout)findViewById(R.id.nav_header_layout);
		noteNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout1);
		newTabNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout2);
		archiveNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout3);
		trashNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout4);
		settingNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout5);
		rateNavigationLayout = (LinearLayout)findViewById(R.id.acitvity_main_back_layout6);
		
		noteNavigationLayout.setOnClickListener(this);
		newTabNavigationLayout.setOnClickListener(this);
		archiveNavigationLayout.setOnClickListener(this);
		trashNavigationLayout.setOnClickListener(this);
		settingNavigationLayout.setOnClickListener(this);
		rateNavigationLayout.setOnClickListener(this);
		navHeaderLayout.setOnClickListener(this);
		
	}
	
	/**
	 * Filtering is live: every text change calls showSearchResultList, and submit returns false so
	 * the search view keeps its default behaviour. Collapsing the action view hides the result
	 * list.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main2, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        SearchView sv = (SearchView) MenuItemCompat.getActionView(menuItem);
        sv.setQueryHint("Search");
        sv
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        showSearchResultList(newText);
                        return false;
                    }
                });
        sv.setSubmitButtonEnabled(false);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				searchListView.setVisibility(View.GONE);
				return true;
			}
		});

		return true;
	}
	
	/**
	 * 显示搜索结果列表
	 *
	 */
	private void showSearchResultList(String string){
		final List<NoteItemData> searchDataList = new ArrayList<NoteItemData>();
		Iterator<NoteItemData> iterator = noteItemDataList.iterator();
		while (iterator.hasNext()) {
			  NoteItemData nodeData = iterator.next();
			  if (nodeData.getSnippet().contains(string) && !nodeData.getSnippet().equals(ARCHIVE_FOLDER_NAME) && !string.equals("")) {
				 searchDataList.add(nodeData);
			  }
			}
        SearchListAdapter mSearchListAdapter = new SearchListAdapter(MainActivity.this, R.layout.note_item, searchDataList);
        searchListView.setAdapter(mSearchListAdapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Type 1 rows are opened as folders with the same title rules as a list tap;
					// every other type is opened in the editor.
					if(searchDataList.get(position).getType() == 1){
						openFolder(searchDataList.get(position));
						isFolder = true;
						if(searchDataList.get(position).getSnippet().equals("")){
							title="Folder";
						}else{
							title = searchDataList.get(position).getSnippet();
						}
						// Invalidating the menu makes onPrepareOptionsMenu redraw the toolbar with
						// the back arrow and the new title.
						getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
						MainActivity.this.invalidateOptionsMenu();
						drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						searchListView.setVisibility(View.GONE);
					}else{
						openNodeWithAnimation(searchDataList.get(position), view);
						// Keeps the opened row as the focus item so later archive and move actions
						// target it.
						mFocusNoteDataItem = ((NotesListItem) view).getItemData();
						searchListView.setVisibility(View.GONE);
					}
				}
			});
		searchListView.setVisibility(View.VISIBLE);
	}

    /**
     * Search opens the platform search UI and gift shows a promotion ad. Every other item,
     * including the empty-trash item, also goes to the superclass, whose result is returned.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
        final int id = item.getItemId();
        if(id == R.id.menu_search){
        	onSearchRequested();
        }else if(id == R.id.menu_gift){
        	PromotionSDK.showInterstitialAd(3);
		}else{
			if(id == R.id.menu_trash){
				// Empty trash: after confirmation, every note of type 0 whose parent is -3 is
				// deleted, then the trash is queried again on the main thread and the cursor is
				// swapped so the list updates at once.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.alert_title_delete_all));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(this.getString(R.string.alert_message_delete_all_notes));
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								mContentResolver.delete(Notes.CONTENT_NOTE_URI,
										"parent_id=? AND type=?", new String[]{
												String.valueOf(-3),
												String.valueOf(0)});
								Cursor c = mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
										"parent_id=? AND type=?", new String[]{
												String.valueOf(-3),
												String.valueOf(0)}, null);
								mNotesListAdapter.changeCursor(c);
							}
						});
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.show();
				dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
			}
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	/**
	 * On each return to the screen this recreates the archive folder if it is missing, refreshes
	 * its id for the context menu, and reloads whichever list was shown. isCreateNote is reset so
	 * later folder choices act on list rows again.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
        PromotionSDK.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			invalidateOptionsMenu();// 返回时候刷新
		}
        context = this;
		isCreateNote = false;
		createFolder(ARCHIVE_FOLDER_NAME);
		archiveFolderItemDataId = getArchiveFolderItemDataId();
		// The trash view is not mCurrentFolderId's list, so it is queried again directly.
		if(title.equals(getString(R.string.trash))){
			mNotesListAdapter.changeCursor(mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
					"parent_id=? AND type=?", new String[]{String.valueOf(-3), String.valueOf(0)}, null));
		}else{
			refreshListView();
		}

    }

	/**
	 * Rebuilds the toolbar from isFolder and title each time the menu is invalidated. In a folder
	 * the navigation icon becomes a return arrow whose click goes back to the root; at the root a
	 * new drawer toggle restores the drawer button. The archive and trash hide gift and search,
	 * and only the trash shows the empty-trash item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem gift = menu.findItem(R.id.menu_gift);
		if(!isNoAdVersion){
			gift.setIcon(PromotionSDK.getGiftIconForActionBar());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				gift
						.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
		}else {
            menu.removeItem(R.id.menu_gift);
        }
		if(isFolder){
			toolbar.setNavigationIcon(R.drawable.icon_return_normal);
			// An empty title leaves the toolbar text as it was.
			if(!title.equals(""))
				toolbar.setTitle(title);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					newNoteLayout.setVisibility(View.VISIBLE);
					mAddNewNote.setVisibility(View.VISIBLE);
					mCurrentFolderId = 0L;
					mState = ListEditState.NOTE_LIST;
					isFolder = false;
					refreshListView();
					title = MainActivity.this.getString(R.string.app_name);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					MainActivity.this.invalidateOptionsMenu();
				}
			});
			if(title.equals(getString(R.string.archive)) || title.equals(getString(R.string.trash))){
				menu.findItem(R.id.menu_gift).setVisible(false);
				menu.findItem(R.id.menu_search).setVisible(false);
				if(title.equals(getString(R.string.trash))){
					menu.findItem(R.id.menu_trash).setVisible(true);
				}else{
					menu.findItem(R.id.menu_trash).setVisible(false);
				}

			}
		}else{
			menu.findItem(R.id.menu_gift).setVisible(true);
			menu.findItem(R.id.menu_search).setVisible(true);
			menu.findItem(R.id.menu_trash).setVisible(false);
			toolbar.setTitle(getString(R.string.app_name));
			// A fresh toggle is needed because the folder branch replaced the navigation icon and
			// click listener; syncState puts the drawer indicator back.
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
					toolbar, R.string.navigation_drawer_open,
					R.string.navigation_drawer_close);
			drawer.setDrawerListener(toggle);
			toggle.syncState();
			}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * After an editor started from this screen returns OK, the adapter's cursor is cleared;
	 * onResume, which runs next, queries the list again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK
				&& (requestCode == REQUEST_CODE_OPEN_NODE || requestCode == REQUEST_CODE_NEW_NODE)) {
				mNotesListAdapter.changeCursor(null);
		} else { 
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs on first launch only: reads the raw introduction text in 1024-character chunks and
	 * saves it as a note in folder 0 with no widget. The flag is written only when saveNote
	 * succeeds, so a failed read or save is tried again on the next launch.
	 */
	private void setAppInfoFromRawRes() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (!sp.getBoolean(PREFERENCE_ADD_INTRODUCTION, false)) {
			StringBuilder sb = new StringBuilder();
			InputStream in = null;
			try {
				in = getResources().openRawResource(R.raw.introduction);
				if (in != null) {
					InputStreamReader isr = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(isr);
					char [] buf = new char[1024];
					int len = 0;
					// read returns -1 at the end of the stream, so the loop stops there; a
					// 2500-character file is read as 1024, 1024 and 452.
					while((len = br.read(buf)) > 0) {
						sb.append(buf, 0, len);
					}
				} else {
					Log.e(TAG, "Read introduction file error");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return;
			} finally {
				if(in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			WorkingNote note = WorkingNote.createEmptyNote(this, 0L,
					AppWidgetManager.INVALID_APPWIDGET_ID, -1,
					4);
			note.setWorkingText(sb.toString());
			if (note.saveNote()) {
				sp.edit().putBoolean(PREFERENCE_ADD_INTRODUCTION, true).commit();
			} else {
				Log.e(TAG, "Save introduction note error");
				return;
			}
		}
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	/**
	 * The sort puts higher type values ahead of lower ones, so folders come before notes, and each
	 * group is ordered newest first. At the root the argument bound is "0".
	 */
	public void startAsyncNotesListQuery() {
		String selection = (mCurrentFolderId == 0L) ? ROOT_FOLDER_SELECTION : NORMAL_SELECTION;
		mBackgroundQueryHandler.startQuery(FOLDER_NOTE_LIST_QUERY_TOKEN,
				null,
				Notes.CONTENT_NOTE_URI,
				NoteItemData.PROJECTION,
				selection,
				new String[] {
						String.valueOf(mCurrentFolderId)
				}, "type DESC,modified_date DESC");
	}
	/**
	 * Rebinds the list with a new adapter and listeners, then starts the asynchronous query.
	 * onQueryComplete reads mNotesListAdapter when the result arrives, so the cursor goes to
	 * whichever adapter is current at that moment.
	 */
	public void refreshListView(){
		searchListView.setVisibility(View.GONE);
		noteItemDataList.clear();
		mNotesListView = null;
		mNotesListAdapter = null;
		mNotesListView = (ListView) findViewById(R.id.main_listview);
		mNotesListView.setDividerHeight(1);
		mNotesListView.setOnItemClickListener(new OnListItemClickListener());
		mNotesListView.setOnItemLongClickListener(this);
		mNotesListAdapter = new NotesListAdapter(this);
		mNotesListView.setAdapter(mNotesListAdapter);
		startAsyncNotesListQuery();
	}

	/**
	 * Lists type 1 folders, except those whose parent is -3 and the current folder. Outside
	 * NOTE_LIST the selection becomes "(type=? AND parent_id<>? AND _id<>?) OR (_id=0)", so row 0
	 * is offered and a note can move back to the root. The result is shown by showFolderListMenu.
	 */
	public void startQueryDestinationFolders() {
		String selection = "type=? AND parent_id<>? AND _id<>?";
		if (mState != ListEditState.NOTE_LIST)//是否是文件夹下
			selection = "(" + selection + ") OR (_id=0)";

		mBackgroundQueryHandler.startQuery(FOLDER_LIST_QUERY_TOKEN,
				null,
				Notes.CONTENT_NOTE_URI,
				FoldersListAdapter.PROJECTION,
				selection,
				new String[] {
						String.valueOf(1),
						String.valueOf(-3),
						String.valueOf(mCurrentFolderId)
				},
				"modified_date DESC");
	}
	/**
	 * Same selection as startQueryDestinationFolders, but the caller chooses the token and
	 * therefore what onQueryComplete does with the folders.
	 */
	public void startQueryFoldersWithToken(int token){
		String selection = "type=? AND parent_id<>? AND _id<>?";
		if (mState != ListEditState.NOTE_LIST)//是否是文件夹下
			selection = "(" + selection + ") OR (_id=0)";

		mBackgroundQueryHandler.startQuery(token,
				null,
				Notes.CONTENT_NOTE_URI,
				FoldersListAdapter.PROJECTION,
				selection,
				new String[] {
						String.valueOf(1),
						String.valueOf(-3),
						String.valueOf(mCurrentFolderId)
				},
				"modified_date DESC");
	}

	/**
	 * AsyncQueryHandler runs each query off the main thread and calls onQueryComplete on the
	 * thread that created the handler, which here is the main thread, so the UI can be touched
	 * there.
	 */
	private final class BackgroundQueryHandler extends AsyncQueryHandler {
		public BackgroundQueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
				case FOLDER_NOTE_LIST_QUERY_TOKEN:
					mNotesListAdapter.changeCursor(cursor);
					break;
				// For this token the cursor is ignored and the focus note is moved back to the
				// root.
				case FOLDER_LIST_QUERY_FOR_ROOT_TOKEN:
					cancelArchiveOrDelete();
					break;
				case FOLDER_LIST_QUERY_TOKEN:
					// A null or empty folder list is only logged, and no picker appears.
					if (cursor != null && cursor.getCount() > 0) {
						showFolderListMenu(cursor);
					} else {
						Log.e(TAG, "Query folder failed");
					}
					break;
				case FOLDER_LIST_QUERY_FOR_ARCHIVE_TOKEN:
					setWorkingNoteFolderId(cursor);
					break;
				default:
					return;
			}
		}
	}
	/**
	 * The row last tapped or long-pressed. Move, archive, restore, rename and delete all act on
	 * this single item.
	 */
	public NoteItemData mFocusNoteDataItem;

	/**
	 * Restores the focus note by moving it to root folder 0; this serves both un-archiving and
	 * recovering from the trash, and only the toast differs by title. It does not reload the list.
	 */
	private void cancelArchiveOrDelete(){
		HashSet<Long> itemSet = new HashSet<Long>();
		itemSet.add(mFocusNoteDataItem.getId());
		DataUtils.batchMoveToFolder(mContentResolver, itemSet, 0L);
		if(title.equals(getString(R.string.trash))){
			Toast.makeText(this, MainActivity.this.getString(R.string.restore_the_note_successful), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, MainActivity.this.getString(R.string.cancel_archive_success), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Finds the folder named ARCHIVE_FOLDER_NAME among the queried folders. While a new note is
	 * open in the editor, that folder becomes the editor's folder; otherwise the focus note is
	 * moved into it. The cursor is closed through changeCursor(null) once the scan is done.
	 */
	private void setWorkingNoteFolderId(Cursor cursor){
		final FoldersListAdapter adapter = new FoldersListAdapter(this, cursor);
		for (int i=0;i<adapter.getCount();i++){
			if(adapter.getFolderName(this, i).equals(ARCHIVE_FOLDER_NAME)){
		//归档
				if(NotesEditActivity.getNotesEditActivity() != null && isCreateNote){
					NotesEditActivity.getNotesEditActivity().setWorkingNoteFolderId(adapter.getItemId(i));
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.archive_success), Toast.LENGTH_SHORT).show();
				}else {
					HashSet<Long> itemSet = new HashSet<Long>();
					itemSet.add(mFocusNoteDataItem.getId());
					DataUtils.batchMoveToFolder(mContentResolver, itemSet, adapter.getItemId(i));
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.archive_success), Toast.LENGTH_SHORT).show();
				}
			}
		}
		adapter.changeCursor(null);
	}

	/**
	 * Shows the destination picker. Choosing the row named ARCHIVE_FOLDER_NAME opens the
	 * create-folder dialog instead of moving, and after a folder is created there the picker is
	 * queried again. Any other choice moves the note or hands the folder to the editor, with a
	 * toast for a count of 1.
	 */
	private void showFolderListMenu(Cursor cursor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.menu_title_select_folder);
		final FoldersListAdapter adapter = new FoldersListAdapter(this, cursor);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(adapter.getFolderName(MainActivity.this, which).equals(ARCHIVE_FOLDER_NAME)){
					showCreateOrModifyFolderDialog(MainActivity.this.context,true,true);
				}else{
					if(NotesEditActivity.getNotesEditActivity() != null && isCreateNote){
						NotesEditActivity.getNotesEditActivity().setWorkingNoteFolderId(adapter.getItemId(which));
					}else {
						HashSet<Long> itemSet = new HashSet<Long>();
						itemSet.add(mFocusNoteDataItem.getId());
						DataUtils.batchMoveToFolder(mContentResolver, itemSet, adapter.getItemId(which));
					}
					Toast.makeText(
							MainActivity.this,
							MainActivity.this.getString(R.string.format_move_notes_to_folder, 1,
									adapter.getFolderName(context, which)),
							Toast.LENGTH_SHORT).show();
					mModeCallBack.finishActionMode();
				}
			}
		});
		AlertDialog dialog = builder.show();
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		// The adapter owns the cursor, so closing it on dismiss releases it however the dialog
		// ends.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				adapter.changeCursor(null);
			}
		});
	}

	/**
	 * Opens the editor for a new note in the current folder, and marks isCreateNote so that folder
	 * choices reach the editor until the next onResume.
	 */
	private void createNewNote() {
		Intent intent = new Intent(MainActivity.this, NotesEditActivity.class);
		intent.setAction(Intent.ACTION_INSERT_OR_EDIT);
		intent.putExtra("isOpenInApp", true);
		intent.putExtra("net.micode.notes.folder_id", mCurrentFolderId);
		isCreateNote = true;
		startActivityForResult(intent, REQUEST_CODE_NEW_NODE);
	}

	/**
	 * Moves the focus note to folder -3 off the main thread; the widget set is taken from the
	 * adapter in the same background step. Each returned widget with a valid id and type is then
	 * refreshed on the main thread.
	 */
	private void batchDelete() {
		new AsyncTask<Void, Void, HashSet<NotesListAdapter.AppWidgetAttribute>>() {
			@Override
			protected HashSet<NotesListAdapter.AppWidgetAttribute> doInBackground(Void... unused) {
				HashSet<NotesListAdapter.AppWidgetAttribute> widgets = mNotesListAdapter.getSelectedWidget();
				HashSet<Long> itemSet = new HashSet<Long>();
				itemSet.add(mFocusNoteDataItem.getId());
				if (!DataUtils.batchMoveToFolder(mContentResolver, itemSet, -3L)) {
					Log.e(TAG, "Move notes to trash folder error, should not happens");
				}

				return widgets;
			}

			@Override
			protected void onPostExecute(HashSet<NotesListAdapter.AppWidgetAttribute> widgets) {
				if (widgets != null) {
					for (NotesListAdapter.AppWidgetAttribute widget : widgets) {
						if (widget.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
								&& widget.widgetType != -1) {
							updateWidget(widget.widgetId, widget.widgetType);
						}
					}
				}
				mModeCallBack.finishActionMode();
			}
		}.execute();
	}

	/**
	 * Folder 0 is refused. The folder's widgets are collected before the folder row is moved to
	 * -3, and each widget with a valid id and type is then refreshed.
	 */
	private void deleteFolder(long folderId) {
		if (folderId == 0L) {
			Log.e(TAG, "Wrong folder id, should not happen " + folderId);
			return;
		}

		HashSet<Long> ids = new HashSet<Long>();
		ids.add(folderId);
		HashSet<NotesListAdapter.AppWidgetAttribute> widgets = DataUtils.getFolderNoteWidget(mContentResolver,
				folderId);
		DataUtils.batchMoveToFolder(mContentResolver, ids, -3L);
		if (widgets != null) {
			for (NotesListAdapter.AppWidgetAttribute widget : widgets) {
				if (widget.widgetId != AppWidgetManager.INVALID_APPWIDGET_ID
						&& widget.widgetType != -1) {
					updateWidget(widget.widgetId, widget.widgetType);
				}
			}
		}
	}

	/**
	 * Before API 21 the editor opens without animation. From API 21 the tapped row is tagged
	 * "share" for a shared-element transition, so the editor's matching view must use the same
	 * transition name.
	 */
	private void openNodeWithAnimation(NoteItemData data,View view) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(MainActivity.this, NotesEditActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("isOpenInApp", true);
			intent.putExtra(Intent.EXTRA_UID, data.getId());
			startActivityForResult(intent, REQUEST_CODE_OPEN_NODE);
		} else {
			view.setTransitionName("share");
			Intent intent = new Intent(MainActivity.this, NotesEditActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("isOpenInApp", true);
			intent.putExtra(Intent.EXTRA_UID, data.getId());
			ActivityOptions transitionActivityOptions = ActivityOptions
					.makeSceneTransitionAnimation(this, view, "share");
			startActivityForResult(intent, REQUEST_CODE_OPEN_NODE, transitionActivityOptions.toBundle());
		}
	}

	/**
	 * mCurrentFolderId has to be set before refreshListView because the query reads it. Opening
	 * folder -2 switches to CALL_RECORD_FOLDER and hides the new-note button; any other folder
	 * becomes SUB_FOLDER.
	 */
	private void openFolder(NoteItemData data) {
		mCurrentFolderId = data.getId();
		refreshListView();
		if (data.getId() == -2L) {
			mState = ListEditState.CALL_RECORD_FOLDER;
			mAddNewNote.setVisibility(View.GONE);
		} else {
			mState = ListEditState.SUB_FOLDER;
		}
	}

	/**
	 * Handles the new-note button and the drawer rows. The root row resets folder, state and
	 * title; the new-folder row is refused inside a folder. The archive row works only after
	 * setArchiveFolderItemData has supplied a row.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.main_bottom_new_note_btn:
			createNewNote();
			break;
			case R.id.acitvity_main_back_layout1:
				mCurrentFolderId = 0L;
				mState = ListEditState.NOTE_LIST;
				mAddNewNote.setVisibility(View.VISIBLE);
				refreshListView();
				title = MainActivity.this.getString(R.string.app_name);
				isFolder = false;
				toolbar.setTitle(getString(R.string.app_name));
				newNoteLayout.setVisibility(View.VISIBLE);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				MainActivity.this.invalidateOptionsMenu();
				drawer.closeDrawer(GravityCompat.START);
				break;
			case R.id.acitvity_main_back_layout2:
				if(isFolder){
					showMessage(MainActivity.this.getString(R.string.unable_create_folder_in_folder));
				}else{
					showCreateOrModifyFolderDialog(context,true,false);
				}
				break;
			case R.id.acitvity_main_back_layout3:
				if(archiveFolderItemData != null){
					openFolder(archiveFolderItemData);
					isFolder = true;
					title = MainActivity.this.getString(R.string.archive);
					newNoteLayout.setVisibility(View.GONE);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					MainActivity.this.invalidateOptionsMenu();
					drawer.closeDrawer(GravityCompat.START);
					drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				}
				break;
			case R.id.acitvity_main_back_layout4:
				// The trash is shown by querying notes of type 0 whose parent is -3 and swapping
				// the cursor directly; mCurrentFolderId and mState are left unchanged, and the
				// trash title is what later code checks.
				Cursor c = mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
						"parent_id=? AND type=?", new String[]{
								String.valueOf(-3),
								String.valueOf(0)}, null);
				mNotesListAdapter.changeCursor(c);

				isFolder = true;
				title = MainActivity.this.getString(R.string.trash);
				newNoteLayout.setVisibility(View.GONE);
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				MainActivity.this.invalidateOptionsMenu();
				drawer.closeDrawer(GravityCompat.START);
				drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				break;
			case R.id.acitvity_main_back_layout5:
				startPreferenceActivity();
				break;
			case R.id.acitvity_main_back_layout6:
				PromotionSDK.rateForUs();
				break;
		}
	}
	InterstitialAd googleInterstitialAd;
	/**
	 * Starts at 1, so the first note open shows the ad if it is loaded and the count becomes 2,
	 * the second opens directly, and the third shows the ad again.
	 */
	int noteOpenCount = 1;
	/**
	 * Row and view waiting to open after the interstitial; onAdClosed reads both.
	 */
	NoteItemData clickitem = null;
	View clickView = null;
	/**
	 * In the trash, any tap opens the restore-or-delete dialog. In choice mode taps are consumed.
	 * Otherwise the action depends on mState and the row type: at the root types 1 and 2 open as
	 * folders, and inside folders only notes open.
	 */
	private class OnListItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (view instanceof NotesListItem) {
				clickitem = ((NotesListItem) view).getItemData();
				if(title.equals(MainActivity.this.getString(R.string.trash))){
					mFocusNoteDataItem = clickitem;
					showRecoverNoteDialog(clickitem.getSnippet(),clickitem.getId());
					return;
				}else if (mNotesListAdapter.isInChoiceMode()) {
					if (clickitem.getType() == 0) {
						position = position - mNotesListView.getHeaderViewsCount();
					}
					return;
				}
				switch (mState) {
					case NOTE_LIST:
						if (clickitem.getType() == 1
								|| clickitem.getType() == 2) {
							openFolder(clickitem);
							isFolder = true;
							if(clickitem.getSnippet().equals("")){
								title="Folder";
							}else{
								title = clickitem.getSnippet();
							}
							getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
							MainActivity.this.invalidateOptionsMenu();
							drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						} else if (clickitem.getType() == 0) {
							mFocusNoteDataItem = ((NotesListItem) view).getItemData();
							// show the interstitial ad on every other note opened
							if((noteOpenCount++)%2 == 1 && googleInterstitialAd.isLoaded()){
								googleInterstitialAd.show();
								// clickitem was already stored above; keeping the view lets
								// onAdClosed run the shared-element transition from the tapped
								// row.
								clickView = view;
							}else{
								openNodeWithAnimation(clickitem, view);
							}
						} else {
							Log.e(TAG, "Wrong note type in NOTE_LIST");
						}
						break;
					case SUB_FOLDER:
					case CALL_RECORD_FOLDER:
						if (clickitem.getType() == 0) {
							mFocusNoteDataItem = ((NotesListItem) view).getItemData();
							if((noteOpenCount++)%2 == 1 && googleInterstitialAd.isLoaded()){
								googleInterstitialAd.show();
								clickView = view;
							}else{
								openNodeWithAnimation(clickitem, view);
							}
						} else {
							Log.e(TAG, "Wrong note type in SUB_FOLDER");
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * SHOW_FORCED keeps the keyboard up until hideSoftInput is called from one of the dialog
	 * buttons.
	 */
	private void showSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	private void hideSoftInput(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	/**
	 * With create false it renames the focus folder and returns early without a dialog when no
	 * focus item exists. With create true it inserts a new type 1 folder, and when isFromListItem
	 * is set it reopens the destination picker afterwards. Either way the list is reloaded.
	 */
	private void showCreateOrModifyFolderDialog(Activity activity, final boolean create, final boolean isFromListItem) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null);
		final EditText etName = (EditText) view.findViewById(R.id.et_foler_name);
		etName.setTextColor(Color.BLACK);
		showSoftInput();
		if (!create) {
			if (mFocusNoteDataItem != null) {
				etName.setText(mFocusNoteDataItem.getSnippet());
				builder.setTitle(this.getString(R.string.menu_folder_change_name));
			} else {
				Log.e(TAG, "The long click data item is null");
				return;
			}
		} else {
			etName.setText("");
			builder.setTitle(this.getString(R.string.menu_create_folder));
		}

		// A null listener here, replaced after show, stops the dialog from closing on its own, so
		// a duplicate name can leave it open with the text selected.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideSoftInput(etName);
			}
		});

		final Dialog dialog = builder.setView(view).show();
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		// button1 is the platform id of the positive button, which exists only after show.
		final Button positive = (Button)dialog.findViewById(android.R.id.button1);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(etName);
				String name = etName.getText().toString();
				if (DataUtils.checkVisibleFolderName(mContentResolver, name)) {
					Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.folder_exist, name),
							Toast.LENGTH_LONG).show();
					etName.setSelection(0, etName.length());
					return;
				}
				if (!create) {
					if (!TextUtils.isEmpty(name)) {
						ContentValues values = new ContentValues();
						values.put("snippet", name);
						values.put("type", 1);
						// Only a rename writes local_modified = 1; a newly inserted folder does
						// not.
						values.put("local_modified", 1);
						mContentResolver.update(Notes.CONTENT_NOTE_URI, values,
								"_id=?", new String[] {
										String.valueOf(mFocusNoteDataItem.getId())
								});
					}
				} else if (!TextUtils.isEmpty(name)) {
					ContentValues values = new ContentValues();
					values.put("snippet", name);
					values.put("type", 1);
					mContentResolver.insert(Notes.CONTENT_NOTE_URI, values);
					if(isFromListItem){
						startQueryDestinationFolders();
					}
				}
				dialog.dismiss();
				refreshListView();
			}
		});

		// The OK button stays disabled while the field is empty, and the watcher below keeps it in
		// step with every edit.
		if (TextUtils.isEmpty(etName.getText())) {
			positive.setEnabled(false);
		}
		etName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(etName.getText())) {
					positive.setEnabled(false);
				} else {
					positive.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * Inserts a type 1 folder only when the name is non-empty and checkVisibleFolderName reports
	 * no visible folder with it; onResume relies on this to keep a single archive folder.
	 */
	public void createFolder(String name){

		if (!DataUtils.checkVisibleFolderName(mContentResolver, name) && !TextUtils.isEmpty(name)) {
			ContentValues values = new ContentValues();
			values.put("snippet", name);
			values.put("type", 1);
			mContentResolver.insert(Notes.CONTENT_NOTE_URI, values);
		}
	}

	/**
	 * Archive row used by the drawer's archive entry; it is set only through
	 * setArchiveFolderItemData.
	 */
	public static NoteItemData archiveFolderItemData;
	public static long archiveFolderItemDataFolderId;
	/**
	 * Id of the archive row, refreshed in every onResume; the note context menu compares each
	 * note's folder id with it to offer un-archive instead of move and archive.
	 */
	public static long archiveFolderItemDataId;
	public static void setArchiveFolderItemData(NoteItemData data){
		archiveFolderItemData = data;
	}

	/**
	 * Takes the first row whose snippet equals ARCHIVE_FOLDER_NAME, with no type filter, stores
	 * its parent id, and returns its id, or 0 when no row matches.
	 */
	public long getArchiveFolderItemDataId() {
		Cursor cursor = mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
				"snippet=?", new String[] { ARCHIVE_FOLDER_NAME }, null);
		long id = 0L;
		if (cursor.moveToFirst()) {
			id = cursor.getLong(cursor.getColumnIndex("_id"));
			archiveFolderItemDataFolderId = cursor.getLong(cursor.getColumnIndex("parent_id"));
		}
		cursor.close();
		return id;
	}
	/**
	 * Closes the drawer first. From a sub-folder, folder -2, or the trash or archive shown at the
	 * root, it goes back to the root list. Only at the root itself does it exit with a rating
	 * prompt and arm the password check for the next start.
	 */
	@Override
	public void onBackPressed() {
		if(drawer.isDrawerOpen(GravityCompat.START)){
			drawer.closeDrawer(GravityCompat.START);
		}else{
			switch (mState){
				case SUB_FOLDER:
					mCurrentFolderId = 0L;
					mState = ListEditState.NOTE_LIST;
					refreshListView();
					isFolder = false;
					title = MainActivity.this.getString(R.string.app_name);
					toolbar.setTitle(getString(R.string.app_name));
					newNoteLayout.setVisibility(View.VISIBLE);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					MainActivity.this.invalidateOptionsMenu();
					break;
				case CALL_RECORD_FOLDER:
					mCurrentFolderId = 0L;
					mState = ListEditState.NOTE_LIST;
					mAddNewNote.setVisibility(View.VISIBLE);
					refreshListView();
					title = MainActivity.this.getString(R.string.app_name);
					isFolder = false;
					toolbar.setTitle(getString(R.string.app_name));
					newNoteLayout.setVisibility(View.VISIBLE);
					getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
					MainActivity.this.invalidateOptionsMenu();
					break;
				case NOTE_LIST:
					if(isFolder){
						mCurrentFolderId = 0L;
						mState = ListEditState.NOTE_LIST;
						refreshListView();
						title = MainActivity.this.getString(R.string.app_name);
						isFolder = false;
						toolbar.setTitle(getString(R.string.app_name));
						newNoteLayout.setVisibility(View.VISIBLE);
						getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
						MainActivity.this.invalidateOptionsMenu();
					}else{
						PromotionSDK.exitWithRate();
                        MyApplication.isFirst = true;
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Passes touches on the new-note button through to the list when the list's last row extends
	 * behind the button. start approximates the button's top in screen coordinates as screen
	 * height minus button height; for example, a 1920 screen and a 150 button give start 1770, so
	 * a touch at y 20 becomes 1790.
	 */
	private class NewNoteOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Display display = getWindowManager().getDefaultDisplay();
					int screenHeight = display.getHeight();
					int newNoteViewHeight = mAddNewNote.getHeight();
					int start = screenHeight - newNoteViewHeight;
					int eventY = start + (int) event.getY();
					/** Handle mAddNewNote area click to dispatch event to mNotesListView */
					// A down event is forwarded only when it lands above the sloped line y = 94 -
					// 0.12x in the button's own coordinates. For example, the limit is y < 94 at x
					// = 0 and y < 34 at x = 500. Touches below the line stay with the new-note
					// button.
					if (event.getY() < (event.getX() * -0.12 + 94)) {
						View view = mNotesListView.getChildAt(mNotesListView.getChildCount() - 1
								- mNotesListView.getFooterViewsCount());
						// The last visible row must overlap the band from start to start + 94;
						// otherwise the touch stays with the button.
						if (view != null && view.getBottom() > start
								&& (view.getTop() < (start + 94))) {
							mOriginY = (int) event.getY();
							mDispatchY = eventY;
							event.setLocation(event.getX(), mDispatchY);
							mDispatch = true;
							return mNotesListView.dispatchTouchEvent(event);
						}
					}
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					if (mDispatch) {
						// Adds the movement since the last event, so a finger moving from y 20 to
						// y 35 moves the forwarded y from 1790 to 1805.
						mDispatchY += (int) event.getY() - mOriginY;
						mOriginY = (int) event.getY();
						event.setLocation(event.getX(), mDispatchY);
						return mNotesListView.dispatchTouchEvent(event);
					}
					break;
				}

				// Up, cancel and other actions end a forwarded gesture at the last forwarded y and
				// clear mDispatch, so the next touch starts fresh.
				default: {
					if (mDispatch) {
						event.setLocation(event.getX(), mDispatchY);
						mDispatch = false;
						return mNotesListView.dispatchTouchEvent(event);
					}
					break;
				}
			}
			return false;
		}
	}
	/**
	 * Handles the bulk-action items for the adapter's selection: move opens the destination picker
	 * and delete confirms before calling batchDelete. When nothing is selected it only shows a
	 * toast and consumes the click.
	 */
	private class ModeCallback implements MenuItem.OnMenuItemClickListener {
		private DropdownMenu mDropDownMenu;
		private MenuItem mMoveMenu;
		/**
		 * Puts the selected count in the dropdown title and flips the select-all item between
		 * select and deselect depending on isAllSelected.
		 */
		private void updateMenu() {
			int selectedCount = mNotesListAdapter.getSelectedCount();
			// Update dropdown menu
			String format = getResources().getString(R.string.menu_select_title, selectedCount);
			mDropDownMenu.setTitle(format);
			MenuItem item = mDropDownMenu.findItem(R.id.action_select_all);
			if (item != null) {
				if (mNotesListAdapter.isAllSelected()) {
					item.setChecked(true);
					item.setTitle(R.string.menu_deselect_all);
				} else {
					item.setChecked(false);
					item.setTitle(R.string.menu_select_all);
				}
			}
		}

		public void finishActionMode(){
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (mNotesListAdapter.getSelectedCount() == 0) {
				Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.menu_select_none),
						Toast.LENGTH_SHORT).show();
				return true;
			}

			switch (item.getItemId()) {
				case R.id.move:
					startQueryDestinationFolders();
					break;
				case R.id.delete:
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(MainActivity.this.getString(R.string.alert_title_delete));
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage(MainActivity.this.getString(R.string.alert_message_delete_notes,
							mNotesListAdapter.getSelectedCount()));
					builder.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									batchDelete();
								}
							});
					builder.setNegativeButton(android.R.string.cancel, null);
					AlertDialog dialog = builder.show();
					dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
					break;
				default:
					return false;
			}
			return true;
		}

	}

	/**
	 * Opens the platform search UI with no initial query and no app data, and reports the request
	 * as handled.
	 */
	@Override
	public boolean onSearchRequested() {
		startSearch(null, false, null/* appData */, false);
		return true;
	}
	/**
	 * Starts the settings screen from the parent activity when this one is embedded; request code
	 * -1 means no result is expected.
	 */
	private void startPreferenceActivity() {
		Activity from = MainActivity.this.getParent() != null ? MainActivity.this.getParent()
				: MainActivity.this;
		Intent intent = new Intent(from, SettingActivity.class);
		from.startActivityIfNeeded(intent, -1);
	}

	/**
	 * Widget type 0 goes to the 2x provider and type 1 to the 4x provider; any other type is
	 * logged and skipped. The broadcast carries the single widget id, and the same intent is set
	 * as this activity's result.
	 */
	private void updateWidget(int appWidgetId, int appWidgetType) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		if (appWidgetType == 0) {
			intent.setClass(this, NoteWidgetProvider_2x.class);
		} else if (appWidgetType == 1) {
			intent.setClass(this, NoteWidgetProvider_4x.class);
		} else {
			Log.e(TAG, "Unspported widget type");
			return;
		}

		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {
				appWidgetId
		});

		sendBroadcast(intent);
		setResult(RESULT_OK, intent);
	}
	/**
	 * Removing the listener means the next long press must attach the right menu again, so a press
	 * that attaches nothing shows no stale menu.
	 */
	@Override
	public void onContextMenuClosed(Menu menu) {
		if (mNotesListView != null) {
			mNotesListView.setOnCreateContextMenuListener(null);
		}
		super.onContextMenuClosed(menu);
	}

	/**
	 * Folder menu: view, delete and rename, headed by the folder's snippet.
	 */
	private final View.OnCreateContextMenuListener mFolderOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			if (mFocusNoteDataItem != null) {
				menu.setHeaderTitle(mFocusNoteDataItem.getSnippet());
				menu.add(0, MENU_FOLDER_VIEW, 0, R.string.menu_folder_view);
				menu.add(0, MENU_FOLDER_DELETE, 0, R.string.menu_folder_delete);
				menu.add(0, MENU_FOLDER_CHANGE_NAME, 0, R.string.menu_folder_change_name);
			}
		}
	};

	/**
	 * Note menu: in the trash it offers recover; for a note whose folder is the archive it offers
	 * un-archive; otherwise move and archive. Delete is always added.
	 */
	private final View.OnCreateContextMenuListener mNotesOnCreateContextMenuListener = new View.OnCreateContextMenuListener() {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			if (mFocusNoteDataItem != null) {
				menu.setHeaderTitle(mFocusNoteDataItem.getSnippet());
				if(title.equals(MainActivity.this.getString(R.string.trash))){
					menu.add(0, MENU_NOTE_RECOVER, 0, R.string.restore_the_note);
				}else {
					if(mFocusNoteDataItem.getFolderId() == archiveFolderItemDataId){
						menu.add(0, MENU_NOTE_UNARCHIVE, 0, R.string.cancel_archive);
					}else{
						menu.add(0, MENU_NOTE_MOVE, 0, R.string.menu_note_move);
						menu.add(0, MENU_NOTE_ARCHIVE, 0, R.string.menu_note_archive);
					}
				}
				menu.add(0, MENU_NOTE_DELETE, 0, R.string.menu_note_delete);
			}
		}
	};

	/**
	 * Records the pressed row and attaches the matching menu listener. It returns false so the
	 * list goes on to show the context menu with that listener; type 2 rows, and notes in choice
	 * mode, get no listener.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (view instanceof NotesListItem) {
			mFocusNoteDataItem = ((NotesListItem) view).getItemData();
			if (mFocusNoteDataItem.getType() == 0 && !mNotesListAdapter.isInChoiceMode()) {
				mNotesListView.setOnCreateContextMenuListener(mNotesOnCreateContextMenuListener);
			} else if (mFocusNoteDataItem.getType() == 1) {
				mNotesListView.setOnCreateContextMenuListener(mFolderOnCreateContextMenuListener);
			}
		}
		return false;
	}

	/**
	 * Runs the chosen menu action on mFocusNoteDataItem and returns false when there is no focus
	 * item or the id is unknown.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (mFocusNoteDataItem == null) {
			Log.e(TAG, "The long click data item is null");
			return false;
		}
		switch (item.getItemId()) {
			case MENU_FOLDER_DELETE:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getString(R.string.alert_title_delete));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(this.getString(R.string.alert_message_delete_folder));
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteFolder(mFocusNoteDataItem.getId());
								refreshListView();
							}
						});
				builder.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog = builder.show();
				dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
				break;
			case MENU_FOLDER_VIEW:
				openFolder(mFocusNoteDataItem);
				isFolder = true;
				if(mFocusNoteDataItem.getSnippet().equals("")){
					title="Folder";
				}else{
					title = mFocusNoteDataItem.getSnippet();
				}
				getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				MainActivity.this.invalidateOptionsMenu();
				drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
				break;
			case MENU_FOLDER_CHANGE_NAME:
				showCreateOrModifyFolderDialog(context,false,false);
				break;
			case MENU_NOTE_ARCHIVE:
				// The folder list returns under this token, and setWorkingNoteFolderId moves the
				// note into the archive.
				startQueryFoldersWithToken(FOLDER_LIST_QUERY_FOR_ARCHIVE_TOKEN);//归档
				break;
			case MENU_NOTE_UNARCHIVE:
			case MENU_NOTE_RECOVER:
				cancelArchiveOrDelete();
				break;
			case MENU_NOTE_MOVE:
				startQueryDestinationFolders();
				break;
			// In the trash, delete removes the row permanently and re-queries the trash; elsewhere
			// batchDelete moves the note to folder -3.
			case MENU_NOTE_DELETE:
				AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setTitle(this.getString(R.string.alert_title_delete));
				builder2.setIcon(android.R.drawable.ic_dialog_alert);
				builder2.setMessage(this.getString(R.string.alert_message_delete_notes,1));
				builder2.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(title.equals(MainActivity.this.getString(R.string.trash))){
									mContentResolver.delete(Notes.CONTENT_NOTE_URI,
											"_id=?", new String[] { String.valueOf(mFocusNoteDataItem.getId())});
									Cursor c = mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
											"parent_id=? AND type=?", new String[]{
													String.valueOf(-3),
													String.valueOf(0)}, null);
									mNotesListAdapter.changeCursor(c);
								}else{
									batchDelete();
								}
							}
						});
				builder2.setNegativeButton(android.R.string.cancel, null);
				AlertDialog dialog2 = builder2.show();
				dialog2.getWindow().setWindowAnimations(R.style.DialogAnimation);
				break;
			default:
				return false;
		}
		return true;
	}
	/**
	 * Adapter for search results that builds a new NotesListItem on every getView call, ignoring
	 * convertView, and binds it outside choice mode.
	 */
	public class SearchListAdapter extends ArrayAdapter<NoteItemData> {

		private HashMap<Integer, Boolean> mSelectedIndex;

		private int mResourceId;

		private Context mContext;

		public SearchListAdapter(Context context, int textViewResourceId, List<NoteItemData> objects) {
			super(context, textViewResourceId, objects);
			mSelectedIndex = new HashMap<Integer, Boolean>();
			mResourceId = textViewResourceId;
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoteItemData item = getItem(position);
			NotesListItem listItem = new NotesListItem(mContext);
			listItem.bind(mContext, item, false, isSelectedItem(position));
			return listItem;
		}

		/**
		 * A position with no entry in the map counts as not selected.
		 */
		public boolean isSelectedItem(int position) {
			if (mSelectedIndex.get(position) == null) {
				return false;
			}
			return mSelectedIndex.get(position);
		}
	}

	private enum ListEditState {
		NOTE_LIST, SUB_FOLDER, CALL_RECORD_FOLDER
	}

	/**
	 * Offers restore or permanent delete for a trashed note. Restore goes through
	 * cancelArchiveOrDelete and so depends on mFocusNoteDataItem being set by the caller, while
	 * delete uses noteId and then re-queries the trash so the list updates.
	 */
	public void showRecoverNoteDialog(String titleString, final long noteId){
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleString);
		builder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[]{
						MainActivity.this.getString(R.string.restore_the_note),
						MainActivity.this.getString(R.string.menu_note_delete)})
				, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					cancelArchiveOrDelete();
				}else {
					AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.this);
					builder2.setTitle(MainActivity.this.getString(R.string.alert_title_delete));
					builder2.setIcon(android.R.drawable.ic_dialog_alert);
					builder2.setMessage(MainActivity.this.getString(R.string.alert_message_delete_notes, 1));
					builder2.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									mContentResolver.delete(Notes.CONTENT_NOTE_URI,
											"_id=?", new String[]{String.valueOf(noteId)});
									Cursor c = mContentResolver.query(Notes.CONTENT_NOTE_URI, null,
											"parent_id=? AND type=?", new String[]{
													String.valueOf(-3),
													String.valueOf(0)}, null);
									mNotesListAdapter.changeCursor(c);
								}
							});
					builder2.setNegativeButton(android.R.string.cancel, null);
					AlertDialog dialog2 = builder2.show();
					dialog2.getWindow().setWindowAnimations(R.style.DialogAnimation);
				}
		}
		});
				AlertDialog dialog = builder.show();
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

	}
	@Override
	protected void onDestroy() {
		PromotionSDK.onDes();
		super.onDestroy();
	}

    /**
     * Hands the loaded app list to PromotionSDK and invalidates the menu so onPrepareOptionsMenu
     * fetches the gift icon again; nothing happens when isNoAdVersion is true.
     */
    @SuppressLint("NewApi")
	@Override
	public void onAppInfoLoaded(ArrayList<GiftEntity> result) {
		if (!isNoAdVersion) {

			PromotionSDK.InitAppInfoList(result);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				MainActivity.this.invalidateOptionsMenu();
			}

		}
	}
}
