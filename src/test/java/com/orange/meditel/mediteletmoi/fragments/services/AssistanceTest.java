/*
 * Robolectric tests of the Assistance screen, which lists FAQ and forum categories. One test adds
 * an empty forum category to the backend's services data before opening the screen, then checks
 * that selecting it empties the question list.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.R;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AssistanceTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void theFaqAndForumCategoriesAreListed() {
        open("Assistance");
        assertEquals(2, ((RecyclerView) view(R.id.list_categories_questions_frequentes)).getAdapter().getItemCount());
        // getChildCount counts the item views laid out, so 2 shows that both rows were drawn and
        // not merely counted by the adapter.
        assertEquals(2, ((RecyclerView) view(R.id.list_categories_questions_frequentes)).getChildCount()); // both drawn
        assertEquals(1, ((RecyclerView) view(R.id.list_categories_forum)).getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.ll_forum).getVisibility()); // one tab at a time
        assertEquals(View.GONE, view(R.id.rl_search).getVisibility()); // until the search icon
    }

    @Test
    public void aForumCategoryWithNoQuestionsEmptiesTheForumList() {
        backend = Backend.start();
        JsonObject empty = new JsonObject();
        empty.addProperty("id", "2");
        empty.addProperty("name", "Roaming");
        empty.add("questions", new JsonArray());
        // The question-less category is added before open(), so the app loads two forum
        // categories. The first one keeps its single question.
        backend.data("services").getAsJsonArray("forum").add(empty);

        open("Assistance");
        tap(R.id.tab_forum);
        // Before any category is picked, the list shows the first category's one question.
        assertEquals(1, ((ListView) view(R.id.list_forum)).getAdapter().getCount());
        RecyclerView categories = view(R.id.list_categories_forum);
        // findViewHolderForAdapterPosition needs the RecyclerView to be laid out. Position 1 is
        // the added "Roaming" category, and its "parent" view is what takes the click.
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent).performClick();
        settle();
        assertEquals(0, ((ListView) view(R.id.list_forum)).getAdapter().getCount()); // the other category's question is gone
    }
}
