/*
 * Restores purchases in two steps. start() binds to the billing service, and the connection
 * callback hands the service to the injected RestorePurchaseHandler, together with the activity,
 * its ViewMenu if it has one, and the "restore" tag. The menu is closed right after the bind
 * request, before the connection arrives. The service reference is held while connected and
 * cleared on disconnect.
 */
package com.ralsavia.paperlitsp.presentation.presenters

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.app.FragmentActivity
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.BillingBinder
import com.ralsavia.paperlitsp.issueupdate.Injector
import com.ralsavia.paperlitsp.presentation.presenter.BasePresenter
import com.ralsavia.paperlitsp.presentation.presenter.RestorePurchaseHandler
import com.ralsavia.paperlitsp.presentation.view.ViewMenu
import com.ralsavia.reader.navigation.Navigator
import javax.inject.Inject

class RestorePurchasePresenter(activity: FragmentActivity?) : BasePresenter(activity), ServiceConnection {

    @Inject
    lateinit var restorePurchasePresenter: RestorePurchaseHandler

    @Inject
    lateinit var navigator: Navigator

    private var billingService: BillingSPService? = null

    init {
        Injector.inject(this)
    }

    override fun start() {
        BillingSPService.bind(activity, this)
        navigator.closeMenu(activity)
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // This assumes the binder is a BillingBinder; any other binder throws ClassCastException.
        billingService = (binder as BillingBinder).service
        val viewMenu = viewMenu
        restorePurchasePresenter.restorePurchases(activity, viewMenu, billingService, "restore")
    }
    override fun onServiceDisconnected(name: ComponentName?) {
        billingService = null
    }
    private val viewMenu: ViewMenu?
        get() = activity as? ViewMenu
}
