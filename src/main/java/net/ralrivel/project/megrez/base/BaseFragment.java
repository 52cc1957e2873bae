/*
 * Fragment base class that, on creation, fetches the shared app context, its preferences and the
 * notification helper singleton, and keeps the host as a MainTabActivity. It also warns with a
 * toast when the device has no network, and uses the plain fragment_base layout as its view.
 */
package net.ralrivel.project.megrez.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.global.AppContext;
import net.ralrivel.project.megrez.global.MegrezApplication;
import net.ralrivel.project.megrez.global.NotificationHelper;
import net.ralrivel.project.megrez.utils.PreferenceHelper;
import net.ralrivel.project.megrezlib.util.NetworkUtils;

public class BaseFragment extends Fragment {
    protected MainTabActivity activity;
    
    protected AppContext globalManager;
    protected PreferenceHelper preferences;
	protected NotificationHelper appSettings;
    
    protected ImageButton backButton;
	protected Button rightButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		globalManager = AppContext.getInstance();
        preferences = globalManager.getPreferences();
		appSettings = NotificationHelper.getInstance();
		// The cast means this fragment may only be attached to a MainTabActivity; any other host
		// throws ClassCastException here.
		activity = (MainTabActivity) getActivity();
		
		// The check runs once per fragment creation, not on every resume, and only warns; creation
		// continues without a network.
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// The application instance is the toast context, so the toast does not depend on the
			// host activity still being shown.
			Toast.makeText(MegrezApplication.getInstance(), getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base, container, false);
		return view;
	}
	
	public void setHeaderTitle(int titleRes) {}
	
	public void setHeaderVisibility(int leftViewParentVisibility, int backButtonVisibility, int leftButtonVisibility, int titleVisibility, int rightImageVisibility) {
		
	}
	
	public void setHeaderVisibility(int leftViewParentVisibility, int backButtonVisibility, int leftButtonVisibility, int titleVisibility, int rightImageVisibility, int rightButtonVisibility) {
		
	}
	
	public void setHeaderTitle(CharSequence titleRes) {}
	
	public void setRefreshing(boolean refreshing) {}
}
