/*
 * Shows a list of bill-payment history entries in a RecyclerView. newInstance stores the list, the
 * context and the owning ListFacturesFragment in static fields and then builds an empty fragment.
 * onCreateView reads those statics: it sends a tracking view, finds the RecyclerView and gives the
 * list to an RVAdapterHistory. Because the fields are static, every newInstance call replaces what
 * any instance reads when its view is next created.
 */
package com.orange.meditel.mediteletmoi.fragments.factures;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.adapters.RVAdapterHistory;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.FactureHistory;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BillsHistoryFragment extends Fragment {

    public static final String TAG = BillsHistoryFragment.class.getSimpleName();
    private RecyclerView rvHistoryBills;
    /**
     * Only ever "fr" in this class, so the tracked language is always that value.
     */
    private static String culture = "fr";
    private RVAdapterHistory rvAdapterHistory ;
    static  List<FactureHistory> mListFactureHistory = new ArrayList<>();
    private static Context mContext;
    private static ListFacturesFragment listFacturesFragment ;

    /**
     * Must run before the view is created, because onCreateView reads the statics set here rather
     * than fragment arguments.
     */
    public static BillsHistoryFragment newInstance(Context context, ArrayList<FactureHistory> mDescriptitionHistoryPaiement, ListFacturesFragment mListFacturesFragmentObj) {
        mListFactureHistory =mDescriptitionHistoryPaiement;
        mContext = context;
        listFacturesFragment = mListFacturesFragmentObj;
        return new   BillsHistoryFragment();

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=   inflater.inflate(R.layout.bills_with_history_layout , container,false);
        Bundle params = new Bundle();
        params.putString("Segment", ClientMeditel.sharedInstance().getmAbonnement()+"");
        params.putString("Langue", culture+"");
        Utils.trackView(mContext, "afficher_historique_facture", params);

        init(view );
        dataForHistoryBills(mListFactureHistory,this);
        return view ;
    }

    private void init(View view) {
        rvHistoryBills = view.findViewById(R.id.idRVHistoryBills);
    }
    /**
     * The parameter has the same name as the static list and hides it; the adapter receives the
     * same list object, along with this fragment and the stored ListFacturesFragment.
     */
    private void dataForHistoryBills( List<FactureHistory> mListFactureHistory, BillsHistoryFragment mBillsHistoryFragment) {
        // Fixed size and disabled nested scrolling let the list sit inside an outer scrolling
        // layout without scrolling on its own.
        rvHistoryBills.setHasFixedSize(true);
        rvHistoryBills.setNestedScrollingEnabled(false);
        rvAdapterHistory = new RVAdapterHistory(mListFactureHistory, getActivity(),mBillsHistoryFragment,listFacturesFragment);
        rvHistoryBills.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHistoryBills.setAdapter(rvAdapterHistory);
    }

}
