/*
 * Shows a catalogue of passes, grouped by category, in an expandable list built from a JSON array
 * passed in the fragment arguments. onCreate reads the flags and turns the "data" string into a
 * JSONArray. Each onResume parses that array into Catalogue objects, each holding its ObjPass
 * entries and their payment modes, and binds them to a CataloguePassAdapter. Only one group stays
 * expanded at a time. The header back button pops the back stack, or opens the account fragment
 * when the stack is empty.
 */
package com.orange.meditel.mediteletmoi.fragments.passes;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.CataloguePassAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.model.Catalogue;
import com.orange.meditel.mediteletmoi.model.ModePaiement;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Description AddPassFragment fragment of "Ajouter un pass" tab
 */
public class AddPassFragment extends BaseFragment {
    /**
     * Read from the "isPass" argument and handed unchanged to the adapter.
     */
    private boolean isPass = false;
    private ExpandableListView mExpandableListView;
    /**
     * Index of the group expanded last, or -1 before any group has been expanded.
     */
    private int lastExpandedPosition = -1;
    private CataloguePassAdapter mCataloguePassAdapter;
    private List<Catalogue> mCatalogues;
    private List<ObjPass> mPass;
    /**
     * Read from the arguments but only checked by the deprecated back handler.
     */
    private boolean isEmptyListPassActive = false;
    ImageView headerBack;
    private Context mContext;
    /**
     * Stays null if reading the arguments fails before the JSONArray is built, because onCreate
     * swallows the exception.
     */
    private JSONArray data;

    ImageView headerParams;
    FrameLayout rlTransparent;
    RelativeLayout headerLayoutAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("fragment","AddPassFragment");
        this.mView = inflater.inflate(R.layout.fragment_add_pass, container, false);
        Utils.setStatusBarColorBlack(getActivity());
        OrangeTextView mTextViewTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);
        mTextViewTitle.setText(getString(R.string.pass_header_add_pass));

        // Sets the static flag on AddPassDetailFragment to true every time this view is built,
        // whatever the isPass argument holds.
        AddPassDetailFragment.mIsPass = true;
        return mView;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        // The reads run in order inside one try, so a failure leaves every later field at its
        // default and only prints the stack trace.
        try {
            isPass = getArguments().getBoolean("isPass");
            isEmptyListPassActive = getArguments().getBoolean("isEmptyListPassActive", false);
            String d = getArguments().getString("data");
            data = new JSONArray(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerBack = (ImageView) mView.findViewById(R.id.menuImageViewback);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the back handling are logged rather than propagated to the click
                // dispatcher.
                try {
                    Log.d("BaseFragment", "back requested");
                    handleClickBackButton();
                } catch (Exception e) {
                    Log.d("BaseFragment", e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on every resume, so a fresh adapter replaces the previous one each time. The expand
     * listener is attached even when data is null and no adapter is set.
     */
    private void init(List<Catalogue> data) {
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.expandable_list_view);

        if (data != null) {
            mCataloguePassAdapter = new CataloguePassAdapter(getActivity(), data, isPass);
            mExpandableListView.setAdapter(mCataloguePassAdapter);
        }

        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: with group 2 open, expanding group 5 collapses 2 and records 5.
                // Re-expanding the recorded group collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    mExpandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    private void handleClickBackButton() {
        try {
            // A non-empty back stack is simply popped; otherwise the host MenuActivity swaps in
            // MonCompteFragment built with "false".
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                if (isAdded() && getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
            } else {
                if (isAdded() && getActivity() != null)
                    ((MenuActivity) getActivity()).switchContent(MonCompteFragment.newInstance("false"));
            }
        } catch (Exception e) {
            Log.d("BaseFragment", e.getMessage());
        }
    }

    public void onResume() {
        super.onResume();

        // Parsing here rather than in onCreate rebuilds the whole list each time the fragment
        // returns to the foreground.
        parseCatalogue(data);

        Log.d("BaseFragment", "resuming AddPassFragment");
    }

    @Deprecated
    private void handleClickBackButtonOld() {
        // Only installs a listener, and that listener acts only when isEmptyListPassActive is
        // true, switching to the account fragment.
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmptyListPassActive) {
                    ((MenuActivity) mContext).switchContent(MonCompteFragment.newInstance("false"));
                }
            }
        });
    }

    /**
     * Each array element becomes one Catalogue: name, "code" as its category, and font_icon, all
     * read with getString. A missing key throws, but the catch still adds the partly filled
     * catalogue. The passes are parsed with the catalogue's icon so they can be tagged.
     */
    private void parseCatalogue(JSONArray data) {
        mCatalogues = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            Catalogue catalogue = new Catalogue();

            try {
                catalogue.setName(data.getJSONObject(i).getString("name"));
                catalogue.setCategory(data.getJSONObject(i).getString("code"));
                catalogue.setFont_icon(data.getJSONObject(i).getString("font_icon"));

                catalogue.setPasses(parsePass(data.getJSONObject(i).getJSONArray("passes"), catalogue.getFont_icon()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCatalogues.add(catalogue);
        }

        //Bind data to adapter
        init(mCatalogues);
    }

    /**
     * Optional fields use opt* getters, which give an empty string, false or 0 when a key is
     * absent. "code" alone uses getString, so a pass without it keeps the fields set so far, gets
     * no option and is still added.
     */
    private List<ObjPass> parsePass(JSONArray data, String fontsIcon) {
        // The field is reassigned on each call, so every catalogue gets its own list and mPass
        // ends up referring to the last one parsed.
        mPass = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            ObjPass pass = new ObjPass();

            try {
                pass.setActivation_price_to_pay(data.getJSONObject(i).optString("activation_price_to_pay"));
                pass.setName(data.getJSONObject(i).optString("name"));
                pass.setDelai_pass(data.getJSONObject(i).optString("delai_pass"));
                pass.setBought(data.getJSONObject(i).optBoolean("bought"));
                pass.setActivation_price(data.getJSONObject(i).optString("activation_price"));
                pass.setModification_price(data.getJSONObject(i).optInt("modification_price"));
                pass.setLimit_numbers(data.getJSONObject(i).optString("limit_numbers"));
                pass.setDisable(data.getJSONObject(i).optBoolean("disable"));
                pass.setDeny_desactivate(data.getJSONObject(i).optBoolean("deny_desactivate"));
                pass.setAccept_add_number(data.getJSONObject(i).optString("accept_add_number"));
                pass.setOff_msg(data.getJSONObject(i).optString("off_msg"));
                pass.setOn_msg(data.getJSONObject(i).optString("on_msg"));
                pass.setUp_msg(data.getJSONObject(i).optString("up_msg"));
                pass.setDescription(data.getJSONObject(i).optString("description"));
                pass.setModePaiements(parseModePaiement(data.getJSONObject(i).optJSONArray("payment_methods")));
                pass.setCode(data.getJSONObject(i).getString("code"));

                // The icon name picks the option case-insensitively: "ic-call" gives 1,
                // "ic-Internet" gives 2, "ic-Orange_Messenger" gives 3. Any other icon leaves the
                // option untouched.
                if (fontsIcon.equalsIgnoreCase("ic-call"))
                    pass.setOption(1);
                else if (fontsIcon.equalsIgnoreCase("ic-Internet"))
                    pass.setOption(2);
                else if (fontsIcon.equalsIgnoreCase("ic-Orange_Messenger"))
                    pass.setOption(3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPass.add(pass);
        }
        // Sorts ascending by option. All passes from one call share the same icon, so options
        // differ only where parsing stopped early. Collections.sort is stable, so passes with
        // equal options keep their JSON order.
        Collections.sort(mPass, new Comparator<ObjPass>() {
            public int compare(ObjPass obj1, ObjPass obj2) {
                return obj1.getOption() - obj2.getOption();
            }
        });
        return mPass;
    }

    private List<ModePaiement> parseModePaiement(JSONArray data) {
        List<ModePaiement> modePaiements = new ArrayList<>();
        // An absent "payment_methods" key arrives here as null and yields an empty list instead of
        // failing.
        if (data == null) {
            return modePaiements;
        }
        for (int i = 0; i < data.length(); i++) {
            ModePaiement modePaiementObj = new ModePaiement();

            try {
                // A missing code or label becomes an empty string. Only an element that is not a
                // JSON object throws, and that entry is still added, empty.
                modePaiementObj.setmCode(data.getJSONObject(i).optString("code"));
                modePaiementObj.setmLabel(data.getJSONObject(i).optString("label"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            modePaiements.add(modePaiementObj);
        }

        return modePaiements;
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator of the host, which is cast to MenuActivity.
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
