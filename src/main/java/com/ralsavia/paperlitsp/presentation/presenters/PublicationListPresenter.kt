/*
 * Loads the publication list through the injected IssueLoader when started. On success it closes
 * the menu and opens the native home with the publication names and the activity's selected
 * template. Dependencies are injected in init, so they are set before start() can run. Navigation
 * happens only when the result is non-null and the activity is a PPNativeHomeActivity; otherwise
 * the result is ignored. A load error shows a long toast with the generic error string.
 */
package com.ralsavia.paperlitsp.presentation.presenters

import android.support.v4.app.FragmentActivity
import android.widget.Toast
import com.ralsavia.paperlitcore.domain.PublicationsResult
import com.ralsavia.paperlitcore.domain.error.LoadError
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.issueupdate.Injector
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader
import com.ralsavia.paperlitsp.presentation.presenter.BasePresenter
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.reader.navigation.Navigator
import javax.inject.Inject

class PublicationListPresenter(activity: FragmentActivity) : BasePresenter(activity), IssueLoader.IssueLoadListener {

    @Inject
    lateinit var publicationListUseCase: IssueLoader

    @Inject
    lateinit var navigator: Navigator

    init {
        Injector.inject(this)
    }

    override fun start() {
        publicationListUseCase.load(this)
    }

    override fun onLoaded(publications: PublicationsResult?) {
        if (publications != null && activity is PPNativeHomeActivity) {
            val names: MutableList<String> = ArrayList()
            // The names keep the order of publicationsList.
            for (item in publications.publicationsList) {
                names.add(item.name)
            }
            navigator.closeMenu(activity)
            navigator.showNativeHome(activity, names, (activity as PPNativeHomeActivity).selectedTemplate)
        }
    }

    override fun onError(error: LoadError?) {
        Toast.makeText(activity, activity.resources.getString(R.string.error), Toast.LENGTH_LONG).show()
    }
}
