/*
 * Feeds a RecyclerView with one row per Article, inflating the article layout and binding name and
 * price as text.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Article;

import java.util.List;

/** The articles of a scanned ticket on the confirmation screen, with their price. */
public class CarrefourGainAdapter extends RecyclerView.Adapter<CarrefourGainAdapter.ArticleVH> {

    /**
     * Used only to get a LayoutInflater for the rows.
     */
    private final Context context;
    private final List<Article> articles;

    public CarrefourGainAdapter(Context context, List<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    @NonNull
    @Override
    public ArticleVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ArticleVH(LayoutInflater.from(context).inflate(R.layout.carrefour_history_article, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleVH holder, int position) {
        holder.name.setText(articles.get(position).getName());
        // The price string is shown as the answer gives it, with no formatting.
        holder.price.setText(articles.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return articles == null ? 0 : articles.size();
    }

    /**
     * Looks up both text views once per row view, so binding needs no findViewById.
     */
    static class ArticleVH extends RecyclerView.ViewHolder {
        final TextView name, price;

        ArticleVH(View view) {
            super(view);
            name = view.findViewById(R.id.tv_article_name);
            price = view.findViewById(R.id.tv_article_price);
        }
    }
}
