/*
 * Lists the language sections of LanguageSettingViewModel and sends taps back to it. No data is
 * copied: the count and every row are read from getLanguageSections() on each call. A row shows a
 * checkmark when its section is selected and a divider unless it is last. A tap hands the row
 * position to selectLanguage, and redrawing the rows is left to the hosting screen.
 */
package com.syvitia.android.hub.setting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.drawable.DrawableUtils
import app.utils.setGone
import app.utils.setVisible
import com.syvitia.android.hub.databinding.ItemSelectLanguageBinding
import com.syvitia.android.hub.setting.vm.LanguageSettingViewModel

class LanguageAdapter(val viewModel: LanguageSettingViewModel) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSelectLanguageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(viewModel, position)
    }

    override fun getItemCount(): Int {
        return viewModel.getLanguageSections().size
    }

    /**
     * 语言选项的原型
     */
    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The base version binds nothing; onCreateViewHolder only ever builds ItemViewHolder, so
         * its override is what runs for every row.
         */
        open fun bind(viewModel: LanguageSettingViewModel, position: Int) {
            // 基类中不实现具体绑定逻辑
        }
    }

    /**
     * Item 原型
     */
    class ItemViewHolder(val binding: ItemSelectLanguageBinding) :
        ViewHolder(binding.root) {

        override fun bind(viewModel: LanguageSettingViewModel, position: Int) {
            val section = viewModel.getLanguageSections()[position]
            binding.innerLayout.background =
                DrawableUtils.createCornerDrawable()
            binding.languageText.text = viewModel.getLanguageSections()[position].code.display
            if (section.selected) {
                // 显示勾勾
                binding.selectedIcon.setVisible()
            } else {
                // 隐藏勾勾
                binding.selectedIcon.setGone()
            }
            // The section is compared by equals against the last entry, so only the final row, or
            // one equal to it, drops its divider.
            if (section == viewModel.getLanguageSections().lastOrNull()) {
                // 隐藏分割线
                binding.divider.setGone()
            } else {
                // 显示分割线
                binding.divider.setVisible()
            }
            // The position captured here is the one from this bind, so the row must be rebound
            // after the list changes for taps to keep pointing at the right section.
            binding.innerLayout.setOnClickListener {
                onItemClick(viewModel, position, it)
            }
        }

        /**
         * 处理 [position] 这一行的语言选项的被点击事件
         */
        private fun onItemClick(viewModel: LanguageSettingViewModel, position: Int, view: View) {
            viewModel.selectLanguage(position)
        }
    }
}
