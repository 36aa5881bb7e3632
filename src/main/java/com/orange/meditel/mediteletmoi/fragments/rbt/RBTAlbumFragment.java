/*
 * Shows the ringback tones of one category in a paged grid, with a category picker, a bottom
 * preview player and a buy flow. onResume fetches page 0 through GetRbtTones, which stores the
 * parsed category in mCategoryRBT and builds the grid adapter over its tone list. Dragging to the
 * end of the grid fetches the next page through GetRbtTonesPage, which appends to that same list.
 * Tapping a tone opens the player and streams its URL with the one shared MediaPlayer. The price
 * label moves a tone from status 0 (price) to 1 (buy), and a confirmation dialog then runs
 * BuyToneRBT; the flags loading, endList and byUser and the page counter are shared by the scroll
 * listener and both fetch tasks.
 */
package com.orange.meditel.mediteletmoi.fragments.rbt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.orange.meditel.dialogs.ConfirmationBuyRBTDialog;
import com.orange.meditel.dialogs.ConfirmationDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.RBTListAlbumAdapter;
import com.orange.meditel.mediteletmoi.bo.CategoryRBT;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheelMediaPlayer;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.common.SwipeDismissTouchListener;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's ClickPrix callback, so a price tapped inside the grid reaches
 * clickPrixEvent.
 */
public class RBTAlbumFragment extends BaseFragment implements RBTListAlbumAdapter.ClickPrix {
	// *************************************************
	// CONSTANTES
	// *************************************************
	protected static final String TAG = "RBTAlbumFragment";
	//********************************************** VARIABLES **********************************/
	private FragmentActivity mContext ;
	
	//****************************** Filtre ************************************/
	private LinearLayout llCategories ;
	
	private GridView mGridView;
	/**
	 * Category list for the picker; addViewToCategories iterates it, so it must be non-null before
	 * the view is created.
	 */
	private ArrayList<CategoryRBT> categories = null ;
	private TextView txtHead ;
	OrangeTextView titleHeader;
	private RelativeLayout rlTitleHeader;
	/**
	 * Category from the latest first-page fetch. The adapter is built over its tone list, and page
	 * fetches append into that list, so a notifyDataSetChanged call is enough to show new tones.
	 */
	private CategoryRBT mCategoryRBT = null ;
	private RBTListAlbumAdapter mRBTListAlbumAdapter ;
	/**
	 * Id of the selected category; it is sent with each fetch and replaced when a row in the
	 * picker is tapped.
	 */
	private String idCategory = null ;
	private String category = null ;
	private ImageView btnMonAlbum ;
	
	private View shadow ;
	/**
	 * Read by the header click to choose between show and hide; each of those two methods flips
	 * it.
	 */
	private Boolean isCategoriesShowed = false ;
	private Animation andimDown ;
	private Animation andimUp ;
	
	private Boolean isFromCategoryView = false ;
	/**
	 * True from a fetch task's onPreExecute until that task releases it; the scroll listener will
	 * not request a page while it is set.
	 */
	private Boolean loading = false ;
	/**
	 * Set once a page comes back with no tones, which stops further paging; a category change or
	 * onResume clears it.
	 */
	private Boolean endList = false ;
	/**
	 * Set only by a finger drag, so a grid whose last item is already visible after layout does
	 * not page by itself. It is cleared on each page request, so one drag asks for at most one
	 * page.
	 */
	private Boolean byUser = false ;
	/**
	 * Zero-based index of the last requested page. The scroll listener increments it before a
	 * request, and GetRbtTonesPage decrements it on failure so the same page is asked again.
	 */
	private int page = 0;

	// *************** Player ********************
	
	private OrangeTextView artist ;
	private OrangeTextView title ;
	private OrangeTextView prix ;
	private ImageView jacket ;
	private ImageView play ;
	private ProgressWheelMediaPlayer wheel ;
	private ProgressBar progressBar ;
	private LinearLayout layoutPlayer ;
	private MediaPlayer mediaPlayer ; 
	/**
	 * Duration of the prepared tone, taken in onPrepared; it is the divisor for progress, and
	 * while it is 0 the play button ignores taps.
	 */
	private int mediaFileLengthInMilliseconds = 0;
	/**
	 * Created on the fragment's thread, which is the main thread; it runs the 100 ms progress
	 * refresh.
	 */
	private final Handler handler = new Handler();
	/**
	 * Set on completion and on pause and cleared by each progress tick; while it is true, the play
	 * button's resume branch changes only the icon.
	 */
	private Boolean isFinished = false ;
	/**
	 * While true, primarySeekBarProgressUpdater neither reschedules nor draws.
	 */
	private Boolean isComplete = false ;
	/**
	 * Gates progress drawing; completion clears it so the wheel stays at 0, and a play tap or a
	 * new tone sets it again.
	 */
	private Boolean isSeekBar = true ;
	private Boolean buyFromPlayer = true ; // true: buy from player, false : buy from category
	
		private GetRbtTones mGetRbtTones = null ;
				private GetRbtTonesPage mGetRbtTonesPage = null ;
		/**
		 * Chooses the arrow drawables in showCategoriesView and hideCategoriesView; false selects
		 * the up and down set.
		 */
		private boolean isNewTheme=false;
	
	// *************************************************
	// CONSTRUCTEUR
	// *************************************************
	public RBTAlbumFragment() {
	}
	
	/**
	 * Supplies the picker's categories plus the id fetched on resume and the name shown in the
	 * header.
	 */
	public RBTAlbumFragment(ArrayList<CategoryRBT> categories, String idCategory , String category) {
		this.categories = categories ;
		this.idCategory = idCategory ;
		this.category = category ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			// Any exception from the tracker is swallowed, so tracking cannot stop the view from
			// being built.
			MenuActivity.myNewTracker.trackView("MaTonalite/Categorie");
		}catch(Exception e){
			
		}
		mView = inflater.inflate(R.layout.fragment_rbt_album, container, false);
		setmContainerID(R.id.l_aah);
		// Must be assigned before init, which loads the animations through it.
		mContext = getActivity() ;
		
		init(mView) ;
		addViewToCategories() ;
		
		// The shadow dims the screen behind the player; tapping it stops playback and closes the
		// player.
		shadow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopPlayer();
				layoutPlayer.setVisibility(View.GONE);
			}
		});
		
		return mView ;
	}
	
	
	
	private void init (View v ) {
		andimDown = AnimationUtils.loadAnimation(this.mContext.getApplicationContext(), R.anim.anim_down) ;
		andimUp = AnimationUtils.loadAnimation(this.mContext.getApplicationContext(), R.anim.anim_up) ;
		llCategories 	= 	(LinearLayout) v.findViewById(R.id.categories) ;
		mGridView 	= 	(GridView) v.findViewById(R.id.list) ;
		shadow = v.findViewById(R.id.shadow);
		
		txtHead = (TextView) v.findViewById(R.id.headTextView) ;
		txtHead.setText(getString(R.string.rbt_lbl_ma_tonalite));
		
		titleHeader = (OrangeTextView) v.findViewById(R.id.title_header);
		rlTitleHeader = (RelativeLayout) v.findViewById(R.id.rl_title_header);
		// The header bar shows the category name, and tapping it swaps the grid for the category
		// list.
		titleHeader.setText(category);
		rlTitleHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlTitleHeader.setVisibility(View.GONE);
				mGridView.setVisibility(View.GONE);
				llCategories.setVisibility(View.VISIBLE);
				
			}
		});
		
		btnMonAlbum = (ImageView) v.findViewById(R.id.monAlbum) ;
		btnMonAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bn = new Bundle();
				 // The language tag is "Ar" when the saved locale is "ar" and "Fr" for every other
				 // locale; the same rule is used at each tracking call.
				 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
				 bn.putString("Langue",lang+"");
				Utils.trackEvent(mContext, "mon_album_de_tonalite",bn);
				
				((MenuActivity) mContext).switchContent(new RBTMonAlbumFragment());
			}
		});
		
		
		// ************************************** Player *********************************//
		artist = (OrangeTextView) v.findViewById(R.id.artist) ;
		title = (OrangeTextView) v.findViewById(R.id.title) ;
		prix = (OrangeTextView) v.findViewById(R.id.prix) ;
		jacket	=	(ImageView) v.findViewById(R.id.jacket) ;
		play = (ImageView) v.findViewById(R.id.btn_play) ;
		wheel = (ProgressWheelMediaPlayer) v.findViewById(R.id.progress) ;
		progressBar  = (ProgressBar) v.findViewById(R.id.progress_bar) ;
		
		
		// One player serves the whole fragment; setPlayer and stopPlayer reuse it through stop and
		// reset instead of creating a new one.
		this.mediaPlayer = new MediaPlayer() ;
		mediaPlayer.setLooping(false);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		layoutPlayer = (LinearLayout) v.findViewById(R.id.layout_player) ;
		// The empty listener makes the panel clickable, so taps on it are consumed and do not
		// reach the shadow or the grid beneath.
		layoutPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		andimDown = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_down) ;
		andimUp = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.anim_up) ;
		

		
		txtHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ( isCategoriesShowed ) {
					hideCategoriesView() ;
				}
				else {
					showCategoriesView() ;
				}
				
			}
		}) ;
		
		// Ajotuer listner de scroll
		mGridView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				// Only a touch drag counts as a user scroll; flings and idle state changes leave
				// byUser as it is.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL ) byUser = true ; 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The end is reached when the visible rows include the last item. For example, 20
				// items with first visible 14 and 6 visible gives 14 + 6 = 20, so page + 1 is
				// requested if no fetch is running, the list has not ended and the user dragged.
				if( firstVisibleItem + visibleItemCount == totalItemCount ) {
					if ( !loading 
							&& !endList
							&& byUser 
							) {
						byUser = false ;
						page ++ ;
						getTonesPage(idCategory, page) ;

					}
				}
			}
		});
		
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MenuActivity.myNewTracker.trackView("MaTonalite/EcouterTonalite");
				// Clears the highlight and any pending buy state on every tone before marking the
				// tapped one. The grid's items come from mCategoryRBT, so the position indexes
				// that list.
				removeClick(mCategoryRBT) ;
				mCategoryRBT.getTones().get(position).setClicked(true);
				mRBTListAlbumAdapter.notifyDataSetChanged();

				// Progress state and the pause icon are reset at once, before the new tone
				// finishes preparing.
				if ( isComplete) isComplete = false ;
				if ( !isSeekBar ) isSeekBar = true ;
				wheel.setProgress(0);
				progressBar.setProgress(0);
				play.setImageResource(R.drawable.orange_pause_img) ;
				setPlayer(mCategoryRBT.getTones().get(position)) ;
			}

		});
		
		// From API 14 the panel is swiped away; before that the down button closes it. Either way
		// playback stops.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			layoutPlayer.setOnTouchListener(new SwipeDismissTouchListener(layoutPlayer, null, new SwipeDismissTouchListener.DismissCallbacks() {

				@SuppressLint("NewApi")
				@Override
				public void onDismiss(View view, Object token) {
					layoutPlayer.setVisibility(View.GONE);
					stopPlayer() ;
				}

				@Override
				public boolean canDismiss(Object token) {
					return true;
				}
			}));
		}else {
			v.findViewById(R.id.btn_down).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutPlayer.setVisibility(View.GONE);
					stopPlayer() ;
				}
			});
		}
		
		// Uses mView, which onCreateView assigns before calling init.
		handleClickBackButton();
	}
	
	
	/**
	 * Back, both the on-screen arrow and the hardware key, first closes the category list if it
	 * replaces the grid; only when the grid is visible does it leave the screen.
	 */
	public void handleClickBackButton() {
		((ImageView)mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mGridView.getVisibility() == View.GONE) {
					llCategories.setVisibility(View.GONE);

					mGridView.setVisibility(View.VISIBLE);
					rlTitleHeader.setVisibility(View.VISIBLE);
					
				}else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});

		// The root view must be focusable and focused to receive key events through its
		// OnKeyListener.
		mView.setFocusableInTouchMode(true);
		mView.requestFocus();
		mView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP means one press acts once; the matching ACTION_DOWN
				// falls through to false.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					if(mGridView.getVisibility() == View.GONE) {
						llCategories.setVisibility(View.GONE);
						mGridView.setVisibility(View.VISIBLE);
						rlTitleHeader.setVisibility(View.VISIBLE);
					}else {
						getActivity().onBackPressed();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Each resume resets paging and reloads page 0 of the current category, then logs the view
	 * with the category name and language.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loading = false ;
		endList = false ;
		page = 0 ;
		getTones(idCategory, page) ;
		Bundle bn = new Bundle();
		 bn.putString("nom_categorie", category+"");
		 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
		 bn.putString("Langue",lang+"");
		Utils.trackView(mContext, "catégorie_RBT",bn);
	}
	
	/**
	 * Closes the player and stops the audio so it does not keep playing after the fragment leaves
	 * the screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		layoutPlayer.setVisibility(View.GONE);
		stopPlayer() ;
	}
	
	/**showCategoriesView
	 * Affichage de la liste des catégories
	 */
	private void showCategoriesView() {
		// The flag is flipped rather than set; the header calls this only when the flag is false,
		// so it ends up true.
		isCategoriesShowed = !isCategoriesShowed ;
		llCategories.setVisibility(View.VISIBLE) ;
		llCategories.startAnimation(andimDown);
		if(isNewTheme) {
			txtHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.down_new);
		}else {
			txtHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,R.drawable.up);
		}
	}
	
	/**
	 * Masquer la liste des catégories
	 */
	private void hideCategoriesView() {
		// Called only while the flag is true, so the flip leaves it false.
		isCategoriesShowed = !isCategoriesShowed ;
		llCategories.setVisibility(View.GONE) ;
		llCategories.startAnimation(andimUp) ;
		if(isNewTheme) {
			txtHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.up_new);
		}else {
			txtHead.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.down);
		}
	}
	
	/**
	 * add view to filtre
	 */
	private void addViewToCategories() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE) ;
		// Rows are rebuilt on each call so that only the selected category shows the check mark.
		// The other rows use INVISIBLE, which keeps their space and their alignment.
		llCategories.removeAllViews() ;
		for ( int i = 0 ; i < categories.size() ; i ++ ) {
			View v = inflater.inflate(R.layout.view_categories_list_filtre, null, false) ;
			
			OrangeTextView title = (OrangeTextView) v.findViewById(R.id.titre) ;
			title.setText(categories.get(i).getName() + "");
			// Compares with equals on the row's id, so every category must have a non-null id.
			if( categories.get(i).getId().equals(idCategory) ) {
				((ImageView)v.findViewById(R.id.rbt_category_checked)).setVisibility(View.VISIBLE) ;
			}
			else {
				((ImageView)v.findViewById(R.id.rbt_category_checked)).setVisibility(View.INVISIBLE) ;
			}
			
			
			
			// Final copies captured by the row's click listener.
			final String id = categories.get(i).getId() ;
			final String name = categories.get(i).getName() ;
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Choosing a category restores the grid, switches the selection, rebuilds the
					// rows so the check mark moves, resets paging and fetches the first page.
					llCategories.setVisibility(View.GONE);
					
					mGridView.setVisibility(View.VISIBLE);
					rlTitleHeader.setVisibility(View.VISIBLE);
					
					isFromCategoryView = true ;
					endList = false ;
					idCategory = id ;
					category = name ;
					titleHeader.setText(name);
					addViewToCategories() ;
					
					page = 0 ;
					getTones( idCategory, page ) ;
				}
			}) ;

			llCategories.addView(v) ;
		}
	}
	
	/**
	 * Récuperer the tonalités premier page
	 * @param idCategory
	 * @param page
	 */
	public void getTones (String idCategory, int page ) {
		// A new task is made on each call. From Honeycomb it runs on the thread pool, not on the
		// serial default executor, so it does not wait behind other AsyncTasks.
		mGetRbtTones = new GetRbtTones( mContext, idCategory, page) ;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			mGetRbtTones.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetRbtTones.execute();
	}
	
	/**
	 * Pagination  -  Get the tonalities
	 * @param idCategory
	 * @param page
	 */
	public void getTonesPage (String idCategory, int page ) {
		// Same executor choice as getTones, for the follow-up pages.
		mGetRbtTonesPage = new GetRbtTonesPage( mContext, idCategory, page) ;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			mGetRbtTonesPage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetRbtTonesPage.execute();
	}
	
	/**
	 * add Data to List of RBT
	 * @param category
	 */
	public void setLayout( CategoryRBT category ) {
		// Builds a fresh adapter over the category's own tone list; when the list is null the
		// previous adapter stays.
		if (category.getTones() != null ) {
				mRBTListAlbumAdapter = new RBTListAlbumAdapter(getActivity(), category.getTones(), this);
				mGridView.setAdapter(mRBTListAlbumAdapter);
			
		}
	}
	
	//*************** functions of player **************//
	private void primarySeekBarProgressUpdater(final MediaPlayer mediaPlayer) {
		// While playing, it reschedules itself every 100 ms and draws the position as a fraction
		// of the duration. For example, 6000 ms into a 15000 ms tone gives a wheel value of
		// 6000*360/15000 = 144 and a bar value of 40. It must run only after
		// mediaFileLengthInMilliseconds is set.
		if ( !isComplete ) {
			if ( mediaPlayer.isPlaying() ) {
				Runnable notification = new Runnable() {

					@Override
					public void run() {
						primarySeekBarProgressUpdater(mediaPlayer);
						isFinished = false ;
					}
				};
				handler.postDelayed(notification, 100);
			}
			if (  isSeekBar ) {
				wheel.setProgress(mediaPlayer.getCurrentPosition()*360/mediaFileLengthInMilliseconds);
				progressBar.setProgress(mediaPlayer.getCurrentPosition()*100/mediaFileLengthInMilliseconds);
			}
		}

	}

	/**
	 * Logs the play, opens the player if it is hidden, fills its labels, resets the player, starts
	 * preparing the tone URL and installs listeners bound to this tone.
	 */
	private void setPlayer(final Tone mTone) {
		Bundle bn = new Bundle();
		 bn.putString("nom_tonalite", mTone.getName()+"");
		 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
		 bn.putString("Langue",lang+"");
		Utils.trackEvent(mContext, "lire_tonalite_sur_categorie",bn);
		if (layoutPlayer.getVisibility() == View.GONE ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){ 
				showPlayer() ;
			}
			else {
				layoutPlayer.setVisibility(View.VISIBLE) ;
				showShadow();
			}
		}
		setLayoutPlayer(mTone) ;
		// stop and reset return the player to its idle state, where setDataSource is allowed. An
		// exception from setDataSource or prepareAsync is only printed.
		mediaPlayer.stop();
		mediaPlayer.reset();
		try {
			
			mediaPlayer.setDataSource(mTone.getUrl());
			
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// onPrepared arrives later through the main looper, so listeners registered after
		// prepareAsync still receive it. Returning false from onError lets the completion listener
		// run.
		mediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		}) ;
		
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Starts playback, records the duration that the progress math divides by, and
				// starts the progress loop.
				mediaPlayer.start();
				wheel.setProgress(0);
				progressBar.setProgress(0);
				mediaFileLengthInMilliseconds = mediaPlayer.getDuration(); // gets the song length in milliseconds from URL
				if ( isComplete) isComplete = false ;
				if ( !isSeekBar ) isSeekBar = true ;
				((ImageView)mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_pause_img) ;
				primarySeekBarProgressUpdater(mediaPlayer);
			}
		});
		
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// At the end of a tone, the wheel and bar go back to 0, drawing stops and the play
				// icon returns.
				isFinished = true ;
				isSeekBar = false ;
				wheel.setProgress(0);
				progressBar.setProgress(0);
				play.setImageResource(R.drawable.orange_play_img) ;
			}
		});
		
		play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Taps are ignored until a tone has been prepared. The button toggles between
				// pause and resume, and pausing sets isFinished.
				if ( mediaFileLengthInMilliseconds != 0 ) {
					if ( isComplete ) isComplete = false ;
					if ( !isSeekBar ) isSeekBar = true ;
					if ( !mediaPlayer.isPlaying()) {
						if ( !isFinished ) 
							mediaPlayer.start() ;
						
						((ImageView)mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_pause_img) ;
					}
					else {
						mediaPlayer.pause() ;
						((ImageView)mView.findViewById(R.id.btn_play)).setImageResource(R.drawable.orange_play_img) ;
						isFinished = true ;
					}
					// Restarts the progress loop; it reschedules only if the player is now
					// playing.
					primarySeekBarProgressUpdater(mediaPlayer);
				}
			}

		});
		
		
		
		prix.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the player, the first tap moves the tone from status 0 to 1 and shows the buy
				// label, and the second tap opens the confirmation. Status 2 does nothing. The
				// tone object is shared with the grid, so notifying the adapter shows the same
				// state there.
				if ( mTone.getStatus() == 0) {
					mTone.setStatus( 1 );
					switchPrix( mTone, prix ) ;
					mRBTListAlbumAdapter.notifyDataSetChanged();
				}
				else if ( (mTone.getStatus() == 1 ) ){
					buyFromPlayer = true ;
					Bundle bn = new Bundle();
					 bn.putString("nom_tonalite", mTone.getName()+"");
					 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
					 bn.putString("Langue",lang+"");
					Utils.trackEvent(mContext, "acheter_via_lecteur",bn);
					confirmationDialog(mTone);
				}
				
			}
		});
		
	}
	
	/**
	 * Fills artist and title and loads the cover through Glide with a placeholder. A tone left in
	 * status 1 is reset to 0, so a freshly opened player shows the price; a bought tone keeps its
	 * label.
	 */
	private void setLayoutPlayer(Tone tone) {
		artist.setText(tone.getArtist())  ;
		title.setText(tone.getName()) ;
		
		Glide.with(jacket.getContext())
		.load(tone.getPicture())
		.placeholder(R.drawable.zik_album)
		.into(jacket);
		
		if ( tone.getStatus() == 0 ) {
			switchPrix( tone, prix ) ;
		}
		else if ( tone.getStatus() == 1 ) {
			tone.setStatus(0);
			switchPrix( tone, prix ) ;
			
		}
		else {
			switchPrix( tone, prix ) ;
		}
		
		
	}
	
	/**
	 * Fades out the shadow and returns the player to its idle state, ready for the next
	 * setDataSource.
	 */
	private void stopPlayer(){
		hideShadow();
		mediaPlayer.stop();
		mediaPlayer.reset();
	}
	
	@SuppressLint("NewApi")
	private void showPlayer() {
		showShadow();
		layoutPlayer.setVisibility(View.VISIBLE) ;
		layoutPlayer.animate().translationY(0).alpha(1).setDuration(200)
			.setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
				}
			});
	}
	
	@SuppressLint("NewApi")
	private void hidePlayer() {
		// Fades the panel over 200 ms and makes it GONE at the end, which is the state setPlayer
		// checks before showing it again.
		layoutPlayer.animate().translationY(1).alpha(0).setDuration(200)
			.setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					layoutPlayer.setVisibility(View.GONE);
					
				}
			});
	}
	
	/**
	 * Every tone loses its highlight and any pending buy state (1) goes back to price (0); bought
	 * tones (2) are left as they are.
	 */
	private void removeClick(CategoryRBT category) {
		for ( int i=0;  i < category.getTones().size() ; i++ ) {
			category.getTones().get(i).setClicked(false);
			if( category.getTones().get(i).getStatus() == 1 )
				category.getTones().get(i).setStatus(0);
		}
	}
	
	/**
	 * Affichage de prix
	 */
	public void switchPrix( Tone mTone, OrangeTextView prix ){
		// Status 0 shows the price and currency on the price background, 1 the buy label in green
		// and 2 the bought label in green; any other value leaves the label unchanged.
		switch ( mTone.getStatus() ) {
		case 0:
			prix.setBackgroundResource(R.drawable.corners_textview_price);
			prix.setText(mTone.getPrix()+" "+getString(R.string.facture_dh));
			prix.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			prix.setBackgroundResource(R.drawable.corners_textview_green);
			prix.setText(R.string.lbl_acheter);
			prix.setTextColor(getResources().getColor(R.color.blackColor));
			break;
		case 2:
			// 2 : already bought
			prix.setBackgroundResource(R.drawable.corners_textview_green);
			prix.setText(R.string.lbl_achetee);
			prix.setTextColor(getResources().getColor(R.color.blackColor));
			break;
		default:
			break;
		}
	}
	private void confirmationDialog(final Tone mTone) {
		// [SONG] becomes "name - artist" and [PRICE] becomes the price followed by the
		// rbt_price_dh_ttc text, each wrapped in an orange font tag. The two messages are joined
		// by two line breaks.
		String message1 = this.getResources().getString(R.string.rbt_message_confirmation1).replace("[SONG]", "<font color=\"#FF7900\">" +mTone.getName() + " - " + mTone.getArtist()+ "</font>");
		String message2 = this.getResources().getString(R.string.rbt_message_confirmation2).replace("[PRICE]", "<font color=\"#FF7900\">" + mTone.getPrix() + this.getString(R.string.rbt_price_dh_ttc) + " </font>");
		ConfirmationDialog confirmationDialog = new ConfirmationDialog(mContext, true, getString(R.string.rbt_pop_up_title), R.style.FullHeightDialog,message1 + "<br /><br />" + message2, new ConfirmationDialog.ConfirmationListener() {
			@Override
			public void confirm() {
				MenuActivity.myNewTracker.trackView("MaTonalite/ConfirmerAchatDeTonalite");
				// Confirming starts the purchase with plain execute. Cancelling puts the tone back
				// to price, refreshes both labels and stops playback.
				new BuyToneRBT( mContext, mTone ).execute() ;
			}

			@Override
			public void cancel() {
				mTone.setStatus(0) ;
				switchPrix(mTone, prix) ;
				mRBTListAlbumAdapter.notifyDataSetChanged();
				stopPlayer() ;
			}
		});
		confirmationDialog.show() ;
	}
	
	@Override
	public void clickPrixEvent(Tone mTone, Boolean isClick ) {
		if ( layoutPlayer.getVisibility() != View.GONE ) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
				hidePlayer();
			else 
				layoutPlayer.setVisibility(View.GONE);
			
			stopPlayer() ;
		}
		if ( isClick == true )  {
			buyFromPlayer = false ;
			Bundle bn = new Bundle();
			bn.putString("nom_categorie", category+"");
			 bn.putString("nom_tonalite", mTone.getName()+"");
			 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
			 bn.putString("Langue",lang+"");
			Utils.trackEvent(mContext, "acheter_via_categorie",bn);
			confirmationDialog(mTone) ;
		}
	}
	
	
	/*
	 * Animations appearence
	 */
	
	@SuppressLint("NewApi")
	private void showShadow() {
		// From API 14 the shadow starts at alpha 0 and fades in over 100 ms; older versions just
		// show it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			shadow.setVisibility(View.VISIBLE) ;
			
			shadow.setAlpha(0) ;
			
			shadow.animate().alpha(1).setDuration(100)
			.setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
				}
			});
		}
		else {
			shadow.setVisibility(View.VISIBLE) ;
		}
		
		
	}
	
	@SuppressLint("NewApi")
	private void hideShadow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The shadow becomes GONE only when the 20 ms fade ends, and from then on it no longer
			// catches taps.
			shadow.animate().alpha(0).setDuration(20)
			.setListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					shadow.setVisibility(View.GONE) ;
				}
			});
		}
		else {
			shadow.setVisibility(View.GONE) ;
		}
	}
	
	/**
	 * Affichage d'un message d'erreur
	 * @param msg
	 */
	public void showError (String msg ) {
		// Reveals the empty-state panel with the message; page fetch failures use it in place of a
		// toast.
		mView.findViewById(R.id.rl_empty).setVisibility(View.VISIBLE) ;
		((OrangeTextView) mView.findViewById(R.id.msg_error)).setText(msg) ;
	}
	
	// *************************************************
	// METHODES HERITEES
	// *************************************************	
	
	@Override
	public void onDetach() {
		// Hides the activity's loading indicator, which a fetch or purchase task may have shown,
		// once the fragment detaches.
		super.onDetach();
		((MenuActivity)getActivity()).hideLoading();
	}
	
	// *************************************************
	// CLASSES INTERNES
	// *************************************************	
	/**
	 * Achat d'une tonalité
	 */
	class BuyToneRBT extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Buys one tone and, on the main thread, updates its status, the grid and the player label
		 * from the reply.
		 */
		Tone mTone = null ;
		WSManager ws;
		boolean isOnline = false;

		public BuyToneRBT(Context context, Tone mTone) {
			this.mTone = mTone ;
			// Only the client is taken from the context; the task otherwise uses the fragment's
			// own fields.
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity)mContext).showLoading();
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Offline returns null, which onPostExecute reports as a connection error.
			isOnline = WSManager.isOnline(connectivityManager);
			if (!isOnline) {
				return null;
			} else {

				ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
				if (getActivity() != null) {
					ClientMeditel.initUser(getActivity());
				}
				String lang = Utils.loadLocale(getActivity()).equals("ar") ? "ar"
						: "fr";
				 // Sends the device id, the tone's code and id, and "ar" or "fr".
				 JSONObject result = ws.buyRbtTone(clientMeditel.getmUdid(),mTone.getCode(), mTone.getId(), lang);

				if (result == null) {
					return null;
				} else {
					return result;
				}
			}
		}
		
		@Override
		protected void onPostExecute(JSONObject response) {
			((MenuActivity)mContext).hideLoading();
			// An answer after the screen was left is dropped.
			if (!isAdded()) {
				return;
			}
			if (response != null ) {
				try {
					// The header message is shown in the outcome dialog, both on success and on
					// failure.
					String message = response.getJSONObject("header").getString("message");
					// An OK status, in any letter case, marks the tone bought (2), refreshes the
					// grid, stops the preview and shows the success dialog. The analytics event
					// depends on buyFromPlayer.
					if( response.getJSONObject("header").getString("status").equalsIgnoreCase("OK") ) {
						mTone.setStatus(2);
						switchPrix(mTone, prix) ;
	                    mRBTListAlbumAdapter.notifyDataSetChanged();
	                    stopPlayer() ;
						ConfirmationBuyRBTDialog confirmationBuyRBTDialog = new ConfirmationBuyRBTDialog(mContext, false, R.style.FullHeightDialog, message, true, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
							
							@Override
							public void confirm() {
								
							}
							
							@Override
							public void cancel() {
								
							}
						});
						confirmationBuyRBTDialog.show() ;
						if ( buyFromPlayer ) {
							Bundle bn = new Bundle();
							 bn.putString("nom_categorie", category+"");
							 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
							bn.putString("Langue",lang+"");
							Utils.trackEvent(mContext, "confirmer_achat_viaLecteur", bn);
						}
						else {
							Bundle bn = new Bundle();
							bn.putString("nom_categorie", category+"");
							 bn.putString("nom_tonalite", mTone.getName()+"");
							 String lang = Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr";
							bn.putString("Langue",lang+"");
							Utils.trackEvent(mContext, "confirmer_achat_viaCategorie", bn);
							
						}
					}
					else {
						// Code "331" marks the session as expired, stores its message and
						// disconnects the app, leaving the tone as it is.
						if (response.getJSONObject("header").getString("code").equals("331")) {

							Data.SessionExpired = true;
							Data.SessionExpiredMessage = response.getJSONObject("header").getString("message");
							Services.DisconnectApp(mContext);
							return;
						}
						// Any other failure puts the tone back to price and shows the failure
						// dialog.
						mTone.setStatus(0) ;
						switchPrix(mTone, prix) ;
	                    mRBTListAlbumAdapter.notifyDataSetChanged();
	                    stopPlayer() ;
						ConfirmationBuyRBTDialog confirmationBuyRBTDialog = new ConfirmationBuyRBTDialog(mContext, false, R.style.FullHeightDialog, message, false, new ConfirmationBuyRBTDialog.BuyRbtConfirmListener() {
							
							@Override
							public void confirm() {
								
							}
							
							@Override
							public void cancel() {
								
							}
						});
						confirmationBuyRBTDialog.show() ;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without the expected header fields resets the tone the same way but
					// shows no dialog.
					mTone.setStatus(0) ;
					switchPrix(mTone, prix) ;
                    mRBTListAlbumAdapter.notifyDataSetChanged();
                    stopPlayer() ;
				}
			}
			else {
				
				// No reply, because the device is offline or the request failed, resets the tone
				// and shows a connection toast.
				mTone.setStatus(0) ;
				switchPrix(mTone, prix) ;
                mRBTListAlbumAdapter.notifyDataSetChanged();
                stopPlayer() ;
				Toast.makeText(mContext, getResources().getString(R.string.conection_requise), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Loads the first page of a category and replaces mCategoryRBT with the result.
	 */
	private class GetRbtTones extends AsyncTask<Void, Void, JSONObject> {
		WSManager ws ;
		int page ;
		boolean isOnline = false;
		String idCategory ;

		
		public 	GetRbtTones (Context context, String idCategory,int page ) {
			ws = WSManager.getInstance( context ) ;
			this.page = page ;
			this.idCategory = idCategory ;
		}
		
		@Override
		protected void onPreExecute() {
			// Set on the main thread before the request starts, so the scroll listener cannot page
			// while the first page loads.
			loading = true ;
			((MenuActivity)mContext).showLoading();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			isOnline = WSManager.isOnline(connectivityManager);
			if (!isOnline) {
				return null;
			} else {
				ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
				ClientMeditel.initUser(getActivity());
				String lang = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
				// Asks for the category id, the device id, the page and the language; a null
				// result is treated like being offline.
				JSONObject result = ws.getRBTCatalogsByCategories(idCategory, clientMeditel.getmUdid(), page, lang) ;
				
				if (result == null) {
					return null;
				} else {
					return result;
				}
			}
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (json != null) {
				try {
					if(json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
						// Keeps the first category parsed from response.catalog.
						mCategoryRBT = CategoryRBT.parseCategoryRBTs(json.getJSONObject("response").getJSONObject("catalog")).get(0) ;
						
					}
					else {
						// Code "331" marks the session as expired and disconnects; other error
						// codes show the header message in a toast.
						if (json.getJSONObject("header").getString("code").equals("331")) {

							Data.SessionExpired = true;
							Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
							Services.DisconnectApp(mContext);
							((MenuActivity)mContext).hideLoading();
							return;
						}
						Toast.makeText(mContext, json.getJSONObject("header").getString("message"), Toast.LENGTH_LONG).show();	
						((MenuActivity)mContext).hideLoading();
						return ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return ;
				}
				// Reached only when the status was OK; loading is released at the end of this
				// method. The tones are laid out only while the screen is still added.
				if ( mCategoryRBT != null && isAdded() ) {
					setLayout(mCategoryRBT) ;
				}
			} else {
				((MenuActivity)mContext).hideLoading();
				Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG).show();	
				return ;
			}
			((MenuActivity)mContext).hideLoading();
			loading = false ;
		}

	}

	
	/**
	 * Loads a later page and appends its tones to the list the grid already shows.
	 */
	private class GetRbtTonesPage extends AsyncTask<Void, Void, JSONObject> {
		WSManager ws ;
		int page ;
		boolean isOnline = false;
		String idCategory ;

		
		public 	GetRbtTonesPage (Context context, String idCategory,int page ) {
			ws = WSManager.getInstance( context ) ;
			this.idCategory = idCategory ;
			this.page = page ;
		}
		
		@Override
		protected void onPreExecute() {
			loading = true ;
			((MenuActivity)mContext).showLoading();
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			isOnline = WSManager.isOnline(connectivityManager);
			if (!isOnline) {
				return null;
			} else {
				ClientMeditel clientMeditel = ClientMeditel.sharedInstance();
				ClientMeditel.initUser(getActivity());
				String lang = Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr";
				JSONObject result = ws.getRBTCatalogsByCategories(idCategory, clientMeditel.getmUdid(), page, lang) ;
				
				if (result == null) {
					return null;
				} else {
					return result;
				}
			}
		}
		
		@Override
		protected void onPostExecute(JSONObject json) {
			if (json != null) {
				try {
					if(json.getJSONObject("header").getString("status").equalsIgnoreCase("OK")) {
						// An empty page sets endList, which stops paging; the addAll that follows
						// then adds nothing. For example, if page 3 returns no tones, no page 4 is
						// requested.
						if ( CategoryRBT.parseCategoryRBTs(json.getJSONObject("response").getJSONObject("catalog")).get(0).getTones().size() == 0 ) {
							endList = true ;
						}
						// Appends into mCategoryRBT's list, which the adapter shares;
						// notifyDataSetChanged below makes the new tones appear.
						mCategoryRBT.getTones().addAll(CategoryRBT.parseCategoryRBTs(json.getJSONObject("response").getJSONObject("catalog")).get(0).getTones()) ;
					}
					else {
						if (json.getJSONObject("header").getString("code").equals("331")) {

							Data.SessionExpired = true;
							Data.SessionExpiredMessage = json.getJSONObject("header").getString("message");
							Services.DisconnectApp(mContext);
							((MenuActivity)mContext).hideLoading();
							return;
						}
						// An error status shows the panel, releases loading and rolls the page
						// back, so the next drag asks for the same page again.
						showError(json.getJSONObject("header").getString("message")) ;	
						((MenuActivity)mContext).hideLoading();
						loading = false ;
						// The outer counter is named explicitly because this task's own page field
						// hides it.
						RBTAlbumFragment.this.page -- ;
						return ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loading = false ;
					RBTAlbumFragment.this.page -- ;
					return ;
				}
				// Runs only after a successful append or after an empty page.
				mRBTListAlbumAdapter.notifyDataSetChanged();
			} 
			else {
				((MenuActivity)mContext).hideLoading();
				// No reply shows a connection error in the panel and rolls back the page in the
				// same way.
				showError(getResources().getString(R.string.conection_requise)) ;
				loading = false ;
				RBTAlbumFragment.this.page -- ;
				return ;
			}
			((MenuActivity)mContext).hideLoading();
			// Releases the scroll listener for the next page.
			loading = false ;
		}

	}
	
}
