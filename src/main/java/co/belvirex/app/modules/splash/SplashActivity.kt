package co.belvirex.app.modules.splash

import android.os.Bundle

import co.belvirex.app.R
import co.belvirex.app.modules.base.BaseActivity
import co.belvirex.app.utils.dataSources.referfriend.TalkableDataSource
import co.belvirex.app.utils.enums.AddressableActivities
import co.belvirex.app.utils.extensions.getViewModel
import co.belvirex.app.utils.extensions.setupObserver
import co.belvirex.app.utils.extensions.setupSingleEventObserver
import co.belvirex.app.utils.extensions.showErrorDialog

/**
 * The launcher: runs the start sequence of [SplashViewModel] and opens the screen its event names,
 * with the event's data as extras.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val viewModel = getViewModel<SplashViewModel>()
        // Each event opens a single screen and then finishes the splash, which leaves the splash
        // off the back stack.
        setupObserver(viewModel.startMainSingleEvent to { data: HashMap<String, String?> -> open(AddressableActivities.MAIN_ACTIVITY, data) })
        setupObserver(viewModel.startOnboardingSingleEvent to { data: HashMap<String, String?> -> open(AddressableActivities.ONBOARDING_ACTIVITY, data) })
        setupSingleEventObserver(viewModel.startAdminSingleEvent to { open(AddressableActivities.ADMIN_ONBOARDING_ACTIVITY, null) })
        // The dialog's callback finishes the splash.
        setupObserver(viewModel.noInternetSingleEvent to { _: Exception -> showErrorDialog(R.string.no_internet_message) { finish() } })
        // Talkable is set up by then; its offer is loaded (no screen of the app shows it).
        setupSingleEventObserver(viewModel.openTalkableTrackLiveData to { TalkableDataSource.loadOffer({}, {}) })

        // The observers are registered before this call, so the start sequence's events have
        // somewhere to go.
        viewModel.startApplication(this, intent)
    }

    private fun open(screen: AddressableActivities, data: HashMap<String, String?>?) {
        // Null data adds no extras. A null value is stored as a null String extra.
        startActivity(screen.getIntentFor(packageName).apply { data?.forEach { (key, value) -> putExtra(key, value) } })
        finish()
    }
}
