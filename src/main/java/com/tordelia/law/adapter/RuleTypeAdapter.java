/*
 * Lists rule type names with one selected position highlighted. Row building is handed to the
 * document type adapter's shared static helper, so both type lists look alike.
 */
package com.tordelia.law.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelia.law.bean.RuleTypeInfo;

import java.util.List;

/**
 * 法规类型列表，选中的类型高亮显示
 */
public class RuleTypeAdapter extends CommonAdapter<RuleTypeInfo> {
	private LayoutInflater mlInflater;
	/**
	 * -1 matches no position, so no row starts highlighted; changing this value does not redraw
	 * the list by itself.
	 */
	private int selectedPosition = -1;

	public RuleTypeAdapter(Context context, List<RuleTypeInfo> list) {
		this.list = list;
		this.mlInflater = LayoutInflater.from(context);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return DocumentTypeAdapter.typeRow(mlInflater, convertView, list.get(position).getRuleTypeName(),
				position == selectedPosition);
	}
}
