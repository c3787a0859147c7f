package com.dorsario.lock.pass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.pass.beans.TslKeyProjectBean;
import com.dorsario.tjjrj.R;

import java.util.List;

/** Lists the user's projects; choosing one hands it to the listener and closes the dialog. */
public class ProjectSelectDialog extends Dialog {

    public interface OnProjectSelectedListener {
        void onProjectSelected(TslKeyProjectBean project);
    }

    final Context context;
    private final List<TslKeyProjectBean> projects;
    private final OnProjectSelectedListener listener;

    public ProjectSelectDialog(Context context, List<TslKeyProjectBean> projects, OnProjectSelectedListener listener) {
        super(context);
        this.context = context;
        this.projects = projects;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_project_select);
        RecyclerView list = (RecyclerView) findViewById(R.id.rlv_location);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new LayoutParamsProvider(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_nearby_key, parent, false);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final TslKeyProjectBean project = projects.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_key_title)).setText(project.name);
                holder.itemView.setOnClickListener(v -> {
                    listener.onProjectSelected(project);
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return projects.size();
            }
        });
    }
}
