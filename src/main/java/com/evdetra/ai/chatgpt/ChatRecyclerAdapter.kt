/*
 * Shows chat messages in a RecyclerView, one row per ChatModel, using one layout that holds both a
 * user bubble and an assistant bubble. onCreateViewHolder inflates that layout, and
 * onBindViewHolder passes the entry at the position to ViewHolder.bind. bind then shows one bubble
 * and hides the other based on isUser.
 */
package com.evdetra.ai.chatgpt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdetra.ai.chatgpt.databinding.HumanChatLayoutBinding

class ChatRecyclerAdapter(val list: List<ChatModel>): RecyclerView.Adapter<ChatRecyclerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HumanChatLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(list[position])


    inner class ViewHolder(private val binding: HumanChatLayoutBinding) : RecyclerView.ViewHolder(binding.root){

        // Both branches set the visibility of both layouts because RecyclerView reuses holders, so
        // a row that last showed a user message can be bound to an assistant message; setting only
        // one side could leave both bubbles visible.
        fun bind(chatModel: ChatModel){
            if(chatModel.isUser){
                binding.assistantLayout.visibility = View.GONE
                binding.humanLayout.visibility = View.VISIBLE
                binding.chatHumanTv.text = chatModel.message
            }else{
                binding.assistantLayout.visibility = View.VISIBLE
                binding.humanLayout.visibility = View.GONE
                binding.chatGptTv.text = chatModel.message
            }
        }
    }
}
