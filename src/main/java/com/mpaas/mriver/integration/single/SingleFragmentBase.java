/*
 * Hosts a mini program inside an Android Fragment rather than in an activity of its own. The base
 * class gives no-op defaults for key, user-interaction and leave-hint events that a hosting
 * activity can forward, and Main overrides them. Main receives the app id and two bundles through
 * init, inflates a layout, and 100 ms later builds an EmbedViewHelper whose app and page contexts
 * place the render view into the layout's fragment_container. Lifecycle and input events are
 * forwarded to that helper once it exists. Before then they are dropped, and onKeyDown reports the
 * key as unhandled.
 */
package com.mpaas.mriver.integration.single;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.ui.DefaultViewSpecProvider;
import com.alibaba.ariver.app.view.EmbedAppContext;
import com.alibaba.ariver.app.view.EmbedPageContext;
import com.alibaba.ariver.app.view.EmbedViewHelper;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.resource.MainPrepareController;

/**
 * Fragments get no key or interaction callbacks from Android, so these methods are there for the
 * host activity to call. The defaults do nothing and report keys as unhandled.
 */
public class SingleFragmentBase extends Fragment {

    /**
     * @param keyCode key value
     * @param event   key event
     * @return if handled
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }

    /**
     * The fields set by init are read only inside the delayed task, so init must run before that
     * task does or the stored values are not used for rendering.
     */
    public static class Main extends SingleFragmentBase {

        private static final String TAG = "SingleFragmentBase";
        /**
         * Stays null until the delayed task runs, which is why every forwarding method below
         * checks it before use.
         */
        protected EmbedViewHelper mViewHelper;

        private String appId;
        private Bundle startParam;
        private Bundle sceneParam;

        public void init(String appId, Bundle startParam, Bundle sceneParam) {
            this.appId = appId;
            this.startParam = startParam;
            this.sceneParam = sceneParam;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching, since the fragment manager attaches the view that
            // onCreateView returns.
            final View rootView = inflater.inflate(MriverResourceIds.layout.layout_mriver_main, container, false);
            // The helper is built in a task posted on the root view 100 ms later, not directly
            // inside onCreateView.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The task returns early if the fragment has since made a different view or
                    // lost its activity. For example, after onDestroyView getView() is null, so a
                    // pending task creates no helper for a destroyed view.
                    if (Main.this.getView() != rootView || Main.this.getActivity() == null) {
                        return;
                    }
                    mViewHelper = new EmbedViewHelper(Main.this.getActivity()) {
                        @Override
                        protected EmbedAppContext createAppContext(App app, FragmentActivity activity) {
                            // The fragment's own activity is passed, and the check above has just
                            // shown it is non-null.
                            return new EmbedAppContext(app, Main.this.getActivity()) {
                                @Override
                                protected IFragmentManager createFragmentManager() {
                                    // Page fragments of this app are managed by a
                                    // DefaultFragmentManager bound to the same activity.
                                    return new DefaultFragmentManager(getApp(), 0, getActivity());
                                }

                                /**
                                 * EmbedPageContext处理render view添加逻辑
                                 *
                                 * @return EmbedPageContext
                                 */
                                @Override
                                protected EmbedPageContext createPageContext() {
                                    // addRenderView and getView both look up fragment_container in
                                    // rootView, so the render view and the page root are the same
                                    // container from the inflated layout.
                                    return new EmbedPageContext(getActivity()) {
                                        @Override
                                        public void addRenderView(View renderView) {
                                            //添加TinyApp的render view
                                            ((ViewGroup) rootView.findViewById(MriverResourceIds.id.fragment_container)).addView(renderView, new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT));
                                        }

                                        @Override
                                        public ViewGroup getView() {
                                            //获取TinyApp内部rootView
                                            return (ViewGroup) rootView.findViewById(MriverResourceIds.id.fragment_container);
                                        }

                                        // attachPage does nothing and getContentView returns null,
                                        // so nothing beyond the render view added to the container
                                        // is attached here.
                                        @Override
                                        public void attachPage(Page page) {

                                        }

                                        @Override
                                        public ViewGroup getContentView() {
                                            return null;
                                        }
                                    };
                                }

                                /**
                                 * Single Fragment Base里不创建TabBar
                                 */
                                @Override
                                public void createTabBar(Page page) {
                                }

                                // View specs come from the activity of this app context.
                                @Override
                                public ViewSpecProvider getViewSpecProvider() {
                                    return new DefaultViewSpecProvider(getActivity());
                                }

                                // Returns false to report that this context does not move the app
                                // to the foreground, and no splash view is provided either.
                                @Override
                                public boolean moveToForeground(Context context, Bundle bundle) {
                                    return false;
                                }

                                @Override
                                public SplashView getSplashView() {
                                    return null;
                                }
                            };
                        }

                        @Override
                        protected PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
                            return new MainPrepareController(prepareContext, prepareCallback);
                        }
                    };

                    // Renders with the values stored by init. If init was never called, nulls are
                    // passed through unchanged.
                    mViewHelper.renderView(appId, startParam, sceneParam);
                }
            }, 100);

            return rootView;
        }

        @Override
        public void onDestroy() {
            // Helper teardown runs before the fragment's own onDestroy. If the helper was never
            // built, only the fragment is destroyed.
            if (mViewHelper != null) {
                mViewHelper.onDestroy();
            }
            super.onDestroy();
        }

        @Override
        public void onStop() {
            // In onStop, onPause and onResume the fragment's own handler runs first and then the
            // helper's.
            super.onStop();
            if (mViewHelper != null) {
                mViewHelper.onStop();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mViewHelper != null) {
                mViewHelper.onPause();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mViewHelper != null) {
                mViewHelper.onResume();
            }
        }

        @Override
        public void onUserLeaveHint() {
            // This and onUserInteraction replace the base no-ops, but they only act once the
            // helper exists.
            if (mViewHelper != null) {
                mViewHelper.onUserLeaveHint();
            }
        }

        @Override
        public void onUserInteraction() {
            if (mViewHelper != null) {
                mViewHelper.onUserInteraction();
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The helper's own result decides whether the key counts as handled. Returning false
            // before the helper exists leaves the key to the host activity.
            if (mViewHelper != null) {
                return mViewHelper.onKeyDown(keyCode, event);
            }
            return false;
        }
    }
}
