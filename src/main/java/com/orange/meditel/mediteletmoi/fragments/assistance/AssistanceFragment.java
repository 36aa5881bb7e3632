/*
 * Drives a two-tab help screen: frequently asked questions and a forum, each with a horizontal
 * category strip and a shared search bar. When the view is created it picks the culture query
 * suffix from the saved locale and starts four background web-service tasks: the FAQ list, the
 * first forum page, FAQ categories and forum categories. Each task fills a shared list field and
 * binds an adapter on the UI thread, and the finishedService counter lets the loader hide once all
 * four have reported. Category clicks come back through handelCategoriesForumItemCLick and
 * handelCategoriesQFItemCLick, which reload the forum list or a sectioned FAQ list. Forum paging
 * is driven by the scroll listener through the page, loading, endList and byUser flags, and the
 * search text filters whichever adapter the current tab and category select.
 */
package com.orange.meditel.mediteletmoi.fragments.assistance;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AssistanceCategoriesForumAdapter;
import com.orange.meditel.mediteletmoi.adapters.AssistanceCategoriesQuestionsFrequentesAdapter;
import com.orange.meditel.mediteletmoi.adapters.AssistanceHomeForumAdapter;
import com.orange.meditel.mediteletmoi.adapters.AssistanceHomeQuestionsFrequentesAdapter;
import com.orange.meditel.mediteletmoi.adapters.AssistanceQuestionsFrequentesByCategoriesAdapter;
import com.orange.meditel.mediteletmoi.bo.QuestionAssistance;
import com.orange.meditel.mediteletmoi.common.OrangeEditText;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.WSManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is cast to MenuActivity for the loader, navigation and menu state, so attaching
 * this fragment to any other activity makes those casts throw ClassCastException.
 */
public class AssistanceFragment extends BaseFragment {

	/**
	 * Plain FAQ rows, shown while no FAQ category is selected; each GetQuestionFrequents run
	 * replaces the list, and the mListQF click handler reads it by row position.
	 */
	private ArrayList<JSONObject> questions = null;
	/**
	 * Forum rows shared with mAdapterForum; GetForum and a category click replace the list, while
	 * paging appends to it in place so the adapter already bound to it sees the new rows.
	 */
	private ArrayList<JSONObject> forum = null;
	/**
	 * Completed initial tasks; dismissLoader hides the loader only when this equals exactly 4, one
	 * for each task callWS starts.
	 */
	private int finishedService = 0;
	private TextView txtHead;
	/**
	 * FAQ categories, indexed by the position passed to handelCategoriesQFItemCLick.
	 */
	private ArrayList<JSONObject> categoriesQF = null;
	private RecyclerView listCategoriesQuestionsFrequentes;
	AssistanceCategoriesQuestionsFrequentesAdapter adapterCategoriesQF;
	/**
	 * Sectioned FAQ list for a selected category, where sub category titles are header rows that
	 * do not open anything.
	 */
	private de.halfbit.pinnedsection.PinnedSectionListView listQFPinnedSection;

	/**
	 * Forum categories, indexed by the position passed to handelCategoriesForumItemCLick.
	 */
	private ArrayList<JSONObject> categoriesForum = null;
	private RecyclerView listCategoriesForum;

	/**
	 * Task handles; a new instance is created before every run because an AsyncTask can be
	 * executed only once.
	 */
	private GetAssistanceCategoriesQuestionsFrequentes mGetAssistanceCategoriesQF;
	private GetQuestionFrequents mGetQuestionFrequents;
	private GetAssistanceQuestions mGetAssistanceQuestions;
	private GetForum mGetForum;
	private GetForumCategories mGetForumCategories;
	private GetForumPaginations mGetForumQuestionsPaginations;

	private AssistanceQuestionsFrequentesByCategoriesAdapter mAssistanceQuestionsFrequentesByCategoriesAdapter;
	/**
	 * Header and question rows for the selected FAQ category, filled by GetAssistanceQuestions and
	 * used to build the pinned-section adapter.
	 */
	private ArrayList<QuestionAssistance> questionsFrequenteByCategory = null;

	protected static final String TAG = "AssistanceFragment";

	private FragmentActivity mContext;
	/**
	 * Id of the chosen FAQ category, or null for the plain list; whether it is null decides which
	 * adapter search filters and which one cancel resets.
	 */
	private String categorySelectedQF = null;
	/**
	 * True while a pagination request runs, so the scroll listener cannot start a second one.
	 */
	private Boolean loading = false;
	/**
	 * Set when a pagination result comes back empty; after that the scroll listener stops asking
	 * for more pages.
	 */
	private Boolean endList = false;
	/**
	 * Set only by a touch scroll, so onScroll calls caused by layout, such as the adapter being
	 * set, do not trigger paging; cleared before each page request.
	 */
	private Boolean byUser = false;
	/**
	 * Next forum page to request, starting at 0 and incremented after every GetForum and
	 * GetForumPaginations completion, failed ones included. E.g. after the initial load it is 1,
	 * so the first scroll-triggered request asks for page 1.
	 */
	private int page = 0;
	/**
	 * True while forum search is active; the scroll listener does not page while it is set, so
	 * filtered results are not extended.
	 */
	private boolean isSearchShowing = false;
	/**
	 * Forum category id sent with every forum list request; null until a category is clicked.
	 */
	private String categorySelectedForum = null;
	/**
	 * Marks a GetForum run started by a category click, which changes how its result is bound and
	 * how the loader is hidden.
	 */
	private boolean isFromCategorieForm = false;
	private AssistanceFragment mAssistanceFragment;
	/**
	 * Culture suffixes: the first form opens a query string and the second extends one that
	 * already has parameters. onCreateView sets both from the locale, ar or else fr.
	 */
	private String firstparamGetCulture = "?culture=fr";
	private String secondParamGetCulture = "&culture=fr";

	/**
	 * Active top tab; search filtering, search cancel and tab styling all branch on it.
	 */
	public enum TabSelected {
		QF, FORUM;
	}

	private LinearLayout tabBar;
	private LinearLayout llQuestionsFrequentes;
	private LinearLayout llForum;
	private OrangeTextView tabQuestionsFrequentes;
	private OrangeTextView tabForum;
	private ListView mListQF;
	private ListView mListForum;
	private RelativeLayout header;
	private RelativeLayout searchContainer;
	private ImageView searchClean;
	private TextView searchCancel;
	private OrangeEditText searchEditText;
	private AssistanceHomeQuestionsFrequentesAdapter mAdapterQuestions;
	private AssistanceHomeForumAdapter mAdapterForum;
	private TabSelected tabSelected = TabSelected.QF;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is cached once here, and every task and listener uses this reference rather
		// than calling getActivity() again.
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("fragment", "AssistanceFragment");
		// Tracking failures of any kind are swallowed so they cannot stop the view from being
		// built.
		try {

			MenuActivity.myNewTracker.trackView("Assistance/Assistance");
			
		} catch (Exception e) {
		}

		// Kept so the category adapters created inside the task callbacks can receive this
		// fragment.
		mAssistanceFragment = this;

		mView = inflater.inflate(R.layout.v5_fragment_assistance, container,
				false);
		setmContainerID(R.id.l_aah);
		Utils.setStatusBarColorBlack(mContext);

		// init has to run before callWS, because the tasks' onPostExecute callbacks bind adapters
		// to the views looked up there.
		init(mView);

		String lg = Utils.loadLocale(mContext);
		// Any saved locale other than ar falls back to the French suffixes.
		if (lg.equals("ar")) {
			firstparamGetCulture = "?culture=ar";
			secondParamGetCulture = "&culture=ar";
		} else {
			firstparamGetCulture = "?culture=fr";
			secondParamGetCulture = "&culture=fr";
		}

		callWS();

		return mView;

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("onStop", "YES");
	}

	@Override
	public void onDestroyView() {
		// Returns to the FAQ tab with no category, empty search and page 0 so a recreated view
		// starts fresh; forum is cleared in place, which also empties the list the current forum
		// adapter holds.
		super.onDestroyView();

		// reset
		tabSelected = TabSelected.QF;
		categorySelectedQF = null;
		categorySelectedForum = null;
		searchEditText.setText("");
		forum.clear();
		page = 0;
		byUser = false;

	}

	/**
	 * Starts the four initial tasks in parallel on the thread-pool executor where available and
	 * serially on older platforms. Their completion order is not fixed, so each onPostExecute
	 * binds only its own views and increments finishedService.
	 */
	public void callWS() {
		mGetQuestionFrequents = new GetQuestionFrequents(mContext);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mGetQuestionFrequents.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetQuestionFrequents.execute();

		mGetForum = new GetForum(mContext);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mGetForum.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetForum.execute();

		mGetAssistanceCategoriesQF = new GetAssistanceCategoriesQuestionsFrequentes(
				mContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mGetAssistanceCategoriesQF.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetAssistanceCategoriesQF.execute();

		mGetForumCategories = new GetForumCategories(mContext);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mGetForumCategories.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetForumCategories.execute();

	}

	/**
	 * Looks up every view and wires the listeners; the listeners read the tab and category fields
	 * when the event fires, not when they are set up.
	 */
	private void init(View mView) {

		txtHead = (TextView) mView.findViewById(R.id.headTextView);

		tabQuestionsFrequentes = (OrangeTextView) mView
				.findViewById(R.id.tab_questions_frequentes);
		tabForum = (OrangeTextView) mView.findViewById(R.id.tab_forum);
		tabBar = (LinearLayout) mView.findViewById(R.id.ll_tab);
		llQuestionsFrequentes = (LinearLayout) mView
				.findViewById(R.id.ll_questions_frequentes);
		llForum = (LinearLayout) mView.findViewById(R.id.ll_forum);
		mListForum = (ListView) mView.findViewById(R.id.list_forum);
		mListQF = (ListView) mView.findViewById(R.id.list_questions);
		listCategoriesQuestionsFrequentes = (RecyclerView) mView
				.findViewById(R.id.list_categories_questions_frequentes);
		listCategoriesForum = (RecyclerView) mView
				.findViewById(R.id.list_categories_forum);
		listQFPinnedSection = (de.halfbit.pinnedsection.PinnedSectionListView) mView
				.findViewById(R.id.list_questions_sections);
		searchContainer = (RelativeLayout) mView.findViewById(R.id.rl_search);
		searchCancel = (TextView) mView.findViewById(R.id.search_cancel);
		searchClean = (ImageView) mView.findViewById(R.id.search_clean);
		searchEditText = (OrangeEditText) mView.findViewById(R.id.search);
		header = (RelativeLayout) mView.findViewById(R.id.header);

		listQFPinnedSection.setShadowVisible(false);

		txtHead.setText(getString(R.string.assistance_title_header));
		mView.findViewById(R.id.monCompteImageView).setVisibility(View.GONE);
		mView.findViewById(R.id.header_search).setVisibility(View.VISIBLE);
		// Opening search hides the header and, for the current tab, the tab bar and that tab's
		// category strip; only the forum branch sets isSearchShowing here, which pauses paging.
		mView.findViewById(R.id.header_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchContainer.setVisibility(View.VISIBLE);
						header.setVisibility(View.GONE);

						Utils.showKeyboard(mContext);

						if (tabSelected == TabSelected.QF) {

							enableSearchInQF();

						} else if (tabSelected == TabSelected.FORUM) {

							isSearchShowing = true;

							enableSearchInForum();

						}

						searchEditText.requestFocus();
						// This listener is attached again on every opening; it only empties the
						// field, and that refilters through the text watcher.
						searchClean.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								searchEditText.setText("");
							}
						});
					}
				});

		searchCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hideKeyboard(mContext);

				// The reset runs 200 ms after the keyboard is hidden. Clearing the text first
				// refilters through the watcher, then initData is called on the adapter the
				// current tab and category point to.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						searchEditText.setText("");
						searchContainer.setVisibility(View.GONE);
						header.setVisibility(View.VISIBLE);
						if (tabSelected == TabSelected.QF) {

							// With a category chosen, the pinned-section adapter is the one the
							// watcher filtered, so it is the one reset here.
							if (categorySelectedQF != null) {
								mAssistanceQuestionsFrequentesByCategoriesAdapter
										.initData();
							} else {
								if (mAdapterQuestions != null)
									mAdapterQuestions.initData();
							}
							cancelSearchInQF();

						} else if (tabSelected == TabSelected.FORUM) {

							if (mAdapterForum != null)
								mAdapterForum.initData();
							isSearchShowing = false;
							cancelSearchInForum();

						}

					}
				}, 200);
			}
		});

		// Sends each change to the adapter for the current state: the category adapter when an FAQ
		// category is chosen, otherwise the plain FAQ or forum adapter. Those two stay null until
		// their first load finishes, hence the checks.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (tabSelected == TabSelected.QF && categorySelectedQF != null) {

						mAssistanceQuestionsFrequentesByCategoriesAdapter
								.filter(s);

					} else if (tabSelected == TabSelected.QF && categorySelectedQF == null) {
						if (mAdapterQuestions != null)
							mAdapterQuestions.filter(s);
					} else if (tabSelected == TabSelected.FORUM) {
						if (mAdapterForum != null) {
							// Typing on the forum tab also sets the flag, so the list cannot page
							// while filtered.
							isSearchShowing = true;
							mAdapterForum.filter(s);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tabQuestionsFrequentes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab click logs an analytics event carrying the language, Ar or Fr, before
				// switching tabs.
				Bundle params = new Bundle();
				params.putString("Langue", ("" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr")));
				Utils.trackEvent(mContext, "vers_questions_frequentes", params);
				activerQuestionsFrequentes();
			}
		});

		tabForum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("Langue", ("" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr")));
				Utils.trackEvent(mContext, "vers_forum", params);
				activerForum();
			}
		});

		mListQF.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position indexes questions directly, both for the tracked title and
				// for the id passed to the detail screen through its arguments.
				Utils.hideKeyboard(mContext);

				Bundle params = new Bundle();
				params.putString("nom_categorie_questions", "" + questions.get(position).optString("title"));
				params.putString("Langue", ("" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr")));
				Utils.trackEvent(mContext, "question_frequente_caroussel", params);

				AssistanceDetailFragment fg = new AssistanceDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("id", questions.get(position).optString("id"));
				fg.setArguments(bundle);
				((MenuActivity) mContext).switchContent(fg);
			}
		});

		mListForum.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The forum row at the clicked position is handed straight to the detail
				// fragment's constructor.
				ForumQuestionDetailFragment fg = new ForumQuestionDetailFragment(
						forum.get(position));
				((MenuActivity) mContext).switchContent(fg);
			}
		});

		mListForum.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					byUser = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Requests the next page when the last row is visible, no request is running, the
				// end is not reached, search is off and a touch scroll happened since the last
				// request. E.g. with 10 rows and rows 4 to 9 on screen, 4 + 6 == 10 fires once,
				// because byUser is cleared immediately.
				if (!isSearchShowing
						&& (firstVisibleItem + visibleItemCount == totalItemCount)
						&& !loading && !endList && byUser) {
					byUser = false;
					// Cleared here; GetForum reads this flag to choose how it binds and hides the
					// loader, and only a category click sets it.
					isFromCategorieForm = false;
					getQuestionListPagination();
				}
			}
		});

		listQFPinnedSection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				QuestionAssistance elem = (QuestionAssistance) parent
						.getItemAtPosition(position);
				// Rows whose isHeader is 1 are sub category titles and are ignored; any other row
				// opens the detail screen with that question's id.
				if (elem.getIsHeader() != 1) {
					Utils.hideKeyboard(mContext);
					AssistanceDetailFragment fg = new AssistanceDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("id", elem.getId());
					fg.setArguments(bundle);
					((MenuActivity) mContext).switchContent(fg);
				}
			}
		});

	}

	/**
	 * These four helpers toggle only the tab bar and one tab's category strip; the header and
	 * search bar are switched by their callers.
	 */
	private void enableSearchInQF() {
		tabBar.setVisibility(View.GONE);
		listCategoriesQuestionsFrequentes.setVisibility(View.GONE);
	}

	private void cancelSearchInQF() {
		tabBar.setVisibility(View.VISIBLE);
		listCategoriesQuestionsFrequentes.setVisibility(View.VISIBLE);
	}

	private void enableSearchInForum() {
		tabBar.setVisibility(View.GONE);
		listCategoriesForum.setVisibility(View.GONE);
	}

	private void cancelSearchInForum() {
		tabBar.setVisibility(View.VISIBLE);
		listCategoriesForum.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the menu icon in place of the back icon and re-enables the activity menu; onResume
	 * calls it so that returning to this screen restores root navigation.
	 */
	public void handleClickBackButton() {

		mView.findViewById(R.id.menuImageViewback).setVisibility(View.INVISIBLE);
		mView.findViewById(R.id.menuImageView).setVisibility(View.VISIBLE);
		((MenuActivity) getActivity()).enableMenu();
	}

	private void getQuestionListPagination() {
		// onPreExecute runs synchronously on the UI thread inside execute, so loading is already
		// true before another scroll event can reach the listener.
		mGetForumQuestionsPaginations = new GetForumPaginations(mContext);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mGetForumQuestionsPaginations.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		else
			mGetForumQuestionsPaginations.execute();
	}

	/**
	 * The switch background is mirrored for Arabic: the FAQ tab highlights the right-side drawable
	 * in ar and the left-side one otherwise.
	 */
	protected void activerQuestionsFrequentes() {

		txtHead.setText(getString(R.string.assistance_title_header));

		// set top tab selected
		tabSelected = TabSelected.QF;

		// set top tab background
		String lg = Utils.loadLocale(mContext);
		if (lg.equals("ar")) {
			tabBar.setBackgroundResource(R.drawable.orange_switch_right);
		} else {
			tabBar.setBackgroundResource(R.drawable.orange_switch_left);
		}
		tabQuestionsFrequentes.setTextColor(getResources().getColor(
				R.color.white));
		tabForum.setTextColor(getResources().getColor(R.color.blackColor));

		llForum.setVisibility(View.GONE);
		llQuestionsFrequentes.setVisibility(View.VISIBLE);

	}

	/**
	 * The mirror of activerQuestionsFrequentes: the forum tab uses the left-side drawable in ar
	 * and the right-side one otherwise.
	 */
	protected void activerForum() {

		txtHead.setText(getString(R.string.assistance_title_forum_assistance));

		// set top tab selected
		tabSelected = TabSelected.FORUM;

		// set top tab background
		String lg = Utils.loadLocale(mContext);
		if (lg.equals("ar")) {
			tabBar.setBackgroundResource(R.drawable.orange_switch_left);
		} else {
			tabBar.setBackgroundResource(R.drawable.orange_switch_right);
		}
		tabQuestionsFrequentes.setTextColor(getResources().getColor(
				R.color.blackColor));
		tabForum.setTextColor(getResources().getColor(R.color.white));

		llQuestionsFrequentes.setVisibility(View.GONE);
		llForum.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counter restarts at 0 on every resume, and dismissLoader hides the loader only once
		// four completions have been counted after that.
		finishedService = 0;

		Bundle params = new Bundle();
		params.putString("Langue", ("" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr")));
		Utils.trackView(this.mContext, "assistance",  params);

		((MenuActivity) mContext).menuModifySelectedItem(((MenuActivity) mContext).menuFragment.menuAssistace.getId());

		handleClickBackButton();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		((MenuActivity) mContext).hideLoading();
	}

	/**
	 * Fetches the next forum page for the current category and culture and appends the rows not
	 * already present to forum.
	 */
	private class GetForumPaginations extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {
		WSManager ws;
		boolean isOnline = false;

		public GetForumPaginations(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			loading = true;
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {

			// Being offline, getting a null response, a non-OK header status or a parse error each
			// returns an empty list, and onPostExecute treats an empty list as the end of paging.
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (!isOnline) {
				return new ArrayList<JSONObject>();
			}

			JSONObject result = ws.getForumList(page, categorySelectedForum,
					secondParamGetCulture);

			if (result == null) {
				return new ArrayList<JSONObject>();
			}

			try {

				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return new ArrayList<JSONObject>();
				}

				// Starts from a copy of the current rows, so each page row is checked against what
				// is already shown before it is added.
				ArrayList<JSONObject> merged = new ArrayList<JSONObject>(forum);
				for (int i = 0; i < result.getJSONArray("response").length(); i++) {

					if (!merged.contains(result.getJSONArray("response")
							.getJSONObject(i)))
						merged.add(result.getJSONArray("response")
								.getJSONObject(i));
				}
				// onPostExecute adds the merged copy's new rows to the shared list, so
				// notifyDataSetChanged on the existing adapter shows them.
				return merged;

			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<JSONObject>();
			}

		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {

			// The page index advances even when the request failed or returned nothing.
			page++;

			if (result != null) {
				// Rows go into the shared list in place instead of replacing it, because
				// mAdapterForum was built on this same list.
				for (JSONObject item : result) {
					if (!forum.contains(item))
						forum.add(item);
				}
			}

			// doInBackground returns an empty list on any failure, or when forum and the page are
			// both empty, and that is the case that sets endList.
			if (result == null || result.isEmpty()) {
				endList = true;
			}

			loading = false;

			mAdapterForum.notifyDataSetChanged();

			try {
				((MenuActivity) mContext).hideLoading();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Loads the plain FAQ list into questions; unlike the other tasks it returns null on every
	 * failure, and onPostExecute answers null with a connection toast.
	 */
	private class GetQuestionFrequents extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {

		WSManager ws;
		boolean isOnline = false;

		public GetQuestionFrequents(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			// Replaced before the network check, so a failed run leaves questions empty instead of
			// holding the previous list.
			questions = new ArrayList<JSONObject>();
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (!isOnline) {
				return null;
			}
			JSONObject result = ws.getQuestionsFrequent(firstparamGetCulture);
			if (result == null) {
				return null;
			}

			try {

				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return null;
				}

				for (int i = 0; i < result.getJSONArray("response").length(); i++) {
					questions.add(result.getJSONArray("response")
							.getJSONObject(i));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			return questions;
		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {

			// Counted and passed to dismissLoader before the null check, so a failed load still
			// counts toward the four completions.
			finishedService++;
			dismissLoader();

			if (result == null) {
				((MenuActivity) mContext).hideLoading();
				Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Built on the questions field, the same list doInBackground returned.
			mAdapterQuestions = new AssistanceHomeQuestionsFrequentesAdapter(
					mContext, questions);
			mListQF.setAdapter(mAdapterQuestions);

		}

	}

	/**
	 * Loads the first forum page, or the first page of the chosen category, into a fresh forum
	 * list. Offline returns null and shows a toast; other failures return an empty list, which
	 * does not replace the adapter unless the run came from a category click.
	 */
	private class GetForum extends AsyncTask<Void, Void, ArrayList<JSONObject>> {
		WSManager ws;
		boolean isOnline = false;

		public GetForum(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {

			// Replaced on the worker thread before any request, so the rows of an earlier category
			// are not mixed into the new ones.
			forum = new ArrayList<JSONObject>();
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (!isOnline) {
				return null;
			}
			JSONObject result = ws.getForumList(page, categorySelectedForum,
					secondParamGetCulture);

			if (result == null) {
				return new ArrayList<JSONObject>();
			}

			try {

				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return new ArrayList<JSONObject>();
				}

				for (int i = 0; i < result.getJSONArray("response").length(); i++) {
					forum.add(result.getJSONArray("response").getJSONObject(i));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<JSONObject>();
			}

			return forum;

		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {

			finishedService++;
			// After this first page, page is 1 even if the request failed, so the next scroll asks
			// for the page after it.
			page++;

			if (result == null) {
				((MenuActivity) mContext).hideLoading();
				Toast.makeText(mContext, R.string.conection_requise, Toast.LENGTH_LONG)
						.show();
				return;
			}

			// An empty result leaves the previous adapter on screen, except after a category
			// change, where the adapter is rebuilt on the new list.
			if (!result.isEmpty() || isFromCategorieForm) {
				mAdapterForum = new AssistanceHomeForumAdapter(mContext, forum);
				mListForum.setAdapter(mAdapterForum);
			}

			// A category reload hides the loader directly because it also increments
			// finishedService, and once the counter passes 4 dismissLoader no longer acts. E.g.
			// after the four initial loads the counter is 4, and the reload makes it 5.
			if (isFromCategorieForm) {
				((MenuActivity) mContext).hideLoading();
			} else {
				dismissLoader();
			}

		}

	}

	/**
	 * Loads the FAQ categories. Every failure gives an empty list, so onPostExecute skips binding
	 * but still counts the completion and calls dismissLoader.
	 */
	private class GetAssistanceCategoriesQuestionsFrequentes extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {
		WSManager ws;
		boolean isOnline = false;

		public GetAssistanceCategoriesQuestionsFrequentes(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			categoriesQF = new ArrayList<JSONObject>();
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));

			if (!isOnline) {
				return new ArrayList<JSONObject>();
			}

			JSONObject result = ws
					.getQuestionsCategories(firstparamGetCulture);

			if (result == null) {
				return new ArrayList<JSONObject>();
			}

			try {
				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return new ArrayList<JSONObject>();
				}

				for (int i = 0; i < result.getJSONArray("response").length(); i++) {
					categoriesQF.add(result.getJSONArray("response")
							.getJSONObject(i));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<JSONObject>();
			}

			return categoriesQF;

		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {

			finishedService++;

			if (result == null) {
				return;
			}

			if (!result.isEmpty()) {

				// The adapter receives the categories, the current selection (null on the first
				// load) and this fragment, and the horizontal layout manager makes the strip
				// scroll sideways.
				adapterCategoriesQF = new AssistanceCategoriesQuestionsFrequentesAdapter(
						mContext, categoriesQF, categorySelectedQF,
						mAssistanceFragment);
				listCategoriesQuestionsFrequentes
						.setLayoutManager(new LinearLayoutManager(mContext,
								LinearLayoutManager.HORIZONTAL, false));
				listCategoriesQuestionsFrequentes.setAdapter(adapterCategoriesQF);

			}

			dismissLoader();

		}

	}

	/**
	 * Loads the forum categories with the same failure handling as the FAQ category task: an empty
	 * list skips binding but still counts toward the four.
	 */
	private class GetForumCategories extends
			AsyncTask<Void, Void, ArrayList<JSONObject>> {
		WSManager ws;
		boolean isOnline = false;

		public GetForumCategories(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<JSONObject> doInBackground(Void... params) {
			categoriesForum = new ArrayList<JSONObject>();
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));

			if (!isOnline) {
				return new ArrayList<JSONObject>();
			}

			JSONObject result = ws.getForumCategories(firstparamGetCulture);

			if (result == null) {
				return new ArrayList<JSONObject>();
			}

			try {
				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return new ArrayList<JSONObject>();
				}

				for (int i = 0; i < result.getJSONArray("response").length(); i++) {
					categoriesForum.add(result.getJSONArray("response")
							.getJSONObject(i));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<JSONObject>();
			}

			return categoriesForum;

		}

		@Override
		protected void onPostExecute(ArrayList<JSONObject> result) {

			finishedService++;

			if (result == null) {
				return;
			}

			if (!result.isEmpty()) {

				// Built like the FAQ category strip, with the forum categories, the current forum
				// selection and this fragment.
				AssistanceCategoriesForumAdapter adapterCategoriesForum = new AssistanceCategoriesForumAdapter(
						mContext, categoriesForum, categorySelectedForum,
						mAssistanceFragment);
				listCategoriesForum.setLayoutManager(new LinearLayoutManager(
						mContext, LinearLayoutManager.HORIZONTAL, false));
				listCategoriesForum.setAdapter(adapterCategoriesForum);

			}

			dismissLoader();

		}

	}

	/**
	 * Loads the chosen FAQ category as one flat list of section headers and questions for the
	 * pinned-section list. It is not one of the four counted tasks, so it hides the loader itself.
	 */
	private class GetAssistanceQuestions extends
			AsyncTask<Void, Void, ArrayList<QuestionAssistance>> {
		WSManager ws;
		boolean isOnline = false;

		public GetAssistanceQuestions(Context context) {
			ws = WSManager.getInstance(context);
		}

		@Override
		protected void onPreExecute() {
			((MenuActivity) mContext).showLoading();
		}

		@Override
		protected ArrayList<QuestionAssistance> doInBackground(Void... params) {

			questionsFrequenteByCategory = new ArrayList<QuestionAssistance>();
			isOnline = WSManager
					.isOnline((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
			if (!isOnline) {
				return new ArrayList<QuestionAssistance>();
			}

			// With no category selected the result is an empty list, and the adapter is still
			// rebuilt on it.
			if (categorySelectedQF == null) {
				return new ArrayList<QuestionAssistance>();
			}

			JSONObject result = ws.getQuestionsList(categorySelectedQF,
					secondParamGetCulture);

			if (result == null) {
				return new ArrayList<QuestionAssistance>();
			}

			try {
				if (!result.getJSONObject("header").getString("status")
						.equalsIgnoreCase("OK")) {
					return new ArrayList<QuestionAssistance>();
				}

				// each sub category becomes a section header followed by its questions
				for (int i = 0; i < result.getJSONObject("response")
						.getJSONObject("Category").getJSONArray("SubCategorys")
						.length(); i++) {
					QuestionAssistance question = new QuestionAssistance();

					question.setId(result.getJSONObject("response")
							.getJSONObject("Category")
							.getJSONArray("SubCategorys").getJSONObject(i)
							.getString("id"));

					question.setTitle(result.getJSONObject("response")
							.getJSONObject("Category")
							.getJSONArray("SubCategorys").getJSONObject(i)
							.getString("name"));
					// The flag marks a section row, and the pinned-section click handler ignores
					// rows that carry it.
					question.setIsHeader(1);
					questionsFrequenteByCategory.add(question);

					for (int j = 0; j < result.getJSONObject("response")
							.getJSONObject("Category")
							.getJSONArray("SubCategorys").getJSONObject(i)
							.getJSONArray("Questions").length(); j++) {
						QuestionAssistance quest = new QuestionAssistance();
						quest.setId(result.getJSONObject("response")
								.getJSONObject("Category")
								.getJSONArray("SubCategorys").getJSONObject(i)
								.getJSONArray("Questions").getJSONObject(j)
								.getString("id"));

						quest.setTitle(result.getJSONObject("response")
								.getJSONObject("Category")
								.getJSONArray("SubCategorys").getJSONObject(i)
								.getJSONArray("Questions").getJSONObject(j)
								.getString("title"));
						// Worked example: sub category A with two questions and B with one give
						// A(header), q, q, B(header), q, five rows in that order.
						quest.setIsHeader(0);
						questionsFrequenteByCategory.add(quest);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<QuestionAssistance>();
			}

			return questionsFrequenteByCategory;

		}

		@Override
		protected void onPostExecute(ArrayList<QuestionAssistance> result) {

			if (result == null) {
				return;
			}

			// Built on the questionsFrequenteByCategory field, which doInBackground filled.
			mAssistanceQuestionsFrequentesByCategoriesAdapter = new AssistanceQuestionsFrequentesByCategoriesAdapter(
					mContext, questionsFrequenteByCategory);
			listQFPinnedSection
					.setAdapter(mAssistanceQuestionsFrequentesByCategoriesAdapter);
			((MenuActivity) mContext).hideLoading();
		}

	}

	/**
	 * Exact equality: only the completion that brings the count to 4 hides the loader, and later
	 * completions do not.
	 */
	private void dismissLoader() {
		// IF THE 4 WS FINISHED THAN REMOVE LOADER
		if (finishedService == 4) {
			try {
				((MenuActivity) mContext).hideLoading();
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Called with a position in categoriesForum. It resets forum and page so the category starts
	 * at page 0, and sets isFromCategorieForm so GetForum always rebuilds the adapter and hides
	 * the loader itself. A category without an id throws JSONException before any field changes,
	 * and the exception is only logged.
	 */
	public void handelCategoriesForumItemCLick(int position) {

		// set categories for forum id
		try {
			categorySelectedForum = categoriesForum.get(position).getString(
					"id");
			// A new list instead of clear(), so the adapter on screen keeps its rows until
			// GetForum binds the new list.
			forum = new ArrayList<JSONObject>();
			page = 0;
			isFromCategorieForm = true;
			// show loading
			((MenuActivity) mContext).showLoading();
			// reload the forum list for the selected category
			mGetForum = new GetForum(mContext);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				mGetForum.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				mGetForum.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The first category choice swaps the plain FAQ list for the pinned-section list, which then
	 * stays shown, and loads that category's questions. Once categorySelectedQF is set, search and
	 * cancel act on the category adapter.
	 */
	public void handelCategoriesQFItemCLick(int position) {

		// set categories for Quesions
		try {
			categorySelectedQF = categoriesQF.get(position).getString("id");
			// show loading
			((MenuActivity) mContext).showLoading();
			if (listQFPinnedSection.getVisibility() == View.GONE) {
				mListQF.setVisibility(View.GONE);
				listQFPinnedSection.setVisibility(View.VISIBLE);
			}
			// load the questions of the selected category
			mGetAssistanceQuestions = new GetAssistanceQuestions(mContext);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				mGetAssistanceQuestions
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				mGetAssistanceQuestions.execute();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
