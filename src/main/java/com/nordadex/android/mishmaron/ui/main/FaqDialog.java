/*
 * Shows the FAQ as a scrolling list inside an alert. The string array R.array.faq is parsed into
 * question and answer pairs by FaqAdapter, and each row is bound through a ViewHolder that sets
 * the two text views.
 */
package com.nordadex.android.mishmaron.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordadex.android.mishmaron.R;
import com.nordadex.android.mishmaron.databinding.DialogFaqBinding;
import com.nordadex.android.mishmaron.databinding.FaqItemBinding;

import java.util.ArrayList;
import java.util.List;

public class FaqDialog extends DialogFragment
{

	public static FaqDialog getInstance()
	{
		return new FaqDialog();
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		DialogFaqBinding binding = DialogFaqBinding.inflate(getLayoutInflater());
		binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.list.setAdapter(new FaqAdapter(getResources().getStringArray(R.array.faq)));

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.action_faq)
				.setView(binding.getRoot())
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	/**
	 * The entries are parsed once in the constructor, and the list is not changed after that.
	 */
	public static class FaqAdapter extends RecyclerView.Adapter<ViewHolder>
	{
		private List<FaqItem> items = new ArrayList<>();

		public FaqAdapter(String[] faqStrings)
		{
			for (String faq : faqStrings)
			{
				if (faq.contains("?"))
				{
					String[] data = faq.split("\\?");
					if (data.length == 2
							&& data[0].trim().length() > 0
							&& data[1].trim().length() > 0)
					{
						items.add(new FaqItem(
								(data[0] + '?').trim(),
								data[1].trim()));
					}
				}

			}
		}

		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return new ViewHolder(FaqItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position)
		{
			holder.init(items.get(position));
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder
	{
		private final FaqItemBinding binding;

		public ViewHolder(FaqItemBinding binding)
		{
			super(binding.getRoot());
			this.binding = binding;
		}

		/**
		 * Called on every bind, so recycled rows are overwritten with the item at the new
		 * position.
		 */
		public void init(FaqItem item)
		{
			binding.question.setText(item.question);
			binding.answer.setText(item.answer);
		}
	}

	static class FaqItem
	{
		private String question;
		private String answer;

		public FaqItem(String question, String answer)
		{
			this.question = question;
			this.answer = answer;
		}
	}
}
