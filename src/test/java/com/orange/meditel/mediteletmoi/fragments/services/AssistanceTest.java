package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssistanceTest {

    @Test
    public void theFaqAndForumCategoriesAreListed() {
        open("Assistance");
        assertEquals(2, ((RecyclerView) view(R.id.list_categories_questions_frequentes)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) view(R.id.list_categories_questions_frequentes)).getChildCount()); // both drawn
        assertEquals(1, ((RecyclerView) view(R.id.list_categories_forum)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.ll_forum).getVisibility()); // one tab at a time
        assertEquals(View.GONE, view(R.id.rl_search).getVisibility()); // until the search icon
    }
}
