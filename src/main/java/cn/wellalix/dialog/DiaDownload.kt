/*
 * Shows the download list as a bottom sheet that follows DownloadUtils only while it is visible.
 * onStart sets DownloadUtils.onChange to reload, which reads the DownloadSql rows again into the
 * list the adapter holds, and onStop clears that hook. bind draws each row from two things: the
 * row's state and the live progress pair that DownloadUtils.progress keeps for the row's id. The
 * row's buttons hand the row back to DownloadUtils to toggle or delete, so this sheet itself never
 * changes a download.
 */
package cn.wellalix.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.url.parse.TextResources
import cn.wellalix.config.App
import cn.wellalix.config.sql.DownloadSql
import cn.wellalix.utils.AppUtils
import cn.wellalix.utils.DiaUtils
import cn.wellalix.utils.DownloadUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ibuger.jizz.R
import org.litepal.LitePal
import java.io.File

/**
 * The download list (dia:download): every DownloadSql row, newest first, with its state and progress. Tapping a
 * finished row opens its file; the row's buttons pause or resume it and delete it with its file.
 */
class DiaDownload : BottomSheetDialogFragment() {
    /**
     * The adapter is given this same list object, so reload must clear and refill it in place and
     * then notify; assigning a new list would leave the adapter showing the old one.
     */
    private val list = mutableListOf<DownloadSql>()
    private lateinit var adapter: BaseQuickAdapter<DownloadSql, BaseViewHolder>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_download, container, false)
        val listView = root.findViewById<RecyclerView>(R.id.downloadList)!!
        listView.layoutManager = LinearLayoutManager(inflater.context)
        adapter = object : BaseQuickAdapter<DownloadSql, BaseViewHolder>(R.layout.item_download, list) {
            override fun convert(helper: BaseViewHolder, item: DownloadSql) = bind(helper, item)
        }
        adapter.bindToRecyclerView(listView)
        // The empty view shows when the list has no rows, including before the first reload in
        // onStart.
        adapter.setEmptyView(TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.downloadNothing)
            setTextColor(App.getColor(R.color.msg))
        })
        adapter.setOnItemClickListener { _, _, position ->
            val sql = list[position]
            // Only finished rows open a file. The path is dir and name joined with no separator,
            // which relies on dir ending with "/".
            if (sql.state == DownloadUtils.STATE_DONE) AppUtils.openFile(sql.dir + sql.name)
        }
        return root
    }

    private fun bind(helper: BaseViewHolder, sql: DownloadSql) {
        // The pair is read as done and total, both counted in the unit the row uses; null means no
        // progress is known for this id.
        val progress = DownloadUtils.progress[sql.id]
        val bar = helper.getView<ProgressBar>(R.id.downloadProgress)
        // A finished row always shows 100. Otherwise done 300 of total 1200 gives 300 * 100 / 1200
        // = 25, and a total of 0 or no pair at all gives 0, so there is no division by zero.
        bar.progress = if (sql.state == DownloadUtils.STATE_DONE) 100
            else if (progress != null && progress[1] > 0) (progress[0] * 100 / progress[1]).toInt() else 0
        // Playlists count parts, files count bytes.
        val done = progress?.let {
            if (DownloadUtils.isM3u8(sql)) "${it[0]}/${it[1]}"
            else TextResources.formatFileSize(it[0]) + "/" + TextResources.formatFileSize(it[1])
        }
        val msg = when (sql.state) {
            DownloadUtils.STATE_RUN -> App.getString(R.string.downloadRunning) + (done?.let { "  $it" } ?: "")
            DownloadUtils.STATE_WAIT -> App.getString(R.string.downloadWaiting)
            // A finished row shows the size of the file on disk rather than the recorded total;
            // File.length gives 0 when the file is missing.
            DownloadUtils.STATE_DONE -> App.getString(R.string.downloadDone) + "  " + TextResources.formatFileSize(File(sql.dir, sql.name).length())
            DownloadUtils.STATE_ERROR -> App.getString(R.string.downloadError)
            else -> App.getString(R.string.downloadStopped) + (done?.let { "  $it" } ?: "")
        }
        helper.setText(R.id.downloadName, sql.name)
        helper.setText(R.id.downloadMsg, msg)
        val btnState = helper.getView<TextView>(R.id.downloadState)
        btnState.visibility = if (sql.state == DownloadUtils.STATE_DONE) View.GONE else View.VISIBLE
        // The label names what a tap will do: pause while running or waiting, retry after an
        // error, resume in any other state.
        btnState.setText(when (sql.state) {
            DownloadUtils.STATE_RUN, DownloadUtils.STATE_WAIT -> R.string.downloadPause
            DownloadUtils.STATE_ERROR -> R.string.downloadRetry
            else -> R.string.downloadResume
        })
        // The button only asks DownloadUtils to change the state; the row shows the new state
        // after the next reload.
        btnState.setOnClickListener { DownloadUtils.toggle(sql) }
        helper.getView<View>(R.id.downloadDelete).setOnClickListener {
            // Only button 0 deletes, and passing true removes the file along with the row.
            DiaUtils.text(App.getString(R.string.downloadDeleteFile)) { button: Int ->
                if (button == 0) DownloadUtils.delete(sql, true)
            }
        }
    }

    private fun reload() {
        list.clear()
        // Rows are ordered by id, highest first.
        list.addAll(LitePal.order("id desc").find(DownloadSql::class.java))
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // The hook is set before the first reload, so a change made during that reload still
        // triggers another one.
        DownloadUtils.onChange = { reload() }
        reload()
    }

    override fun onStop() {
        super.onStop()
        // Without clearing the hook, DownloadUtils would keep reloading this fragment's adapter
        // after the sheet stops.
        DownloadUtils.onChange = null
    }
}
