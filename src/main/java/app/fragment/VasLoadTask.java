/*
 * Fetches the selected account's VAS event bean in the background and, when it has contents,
 * groups them through setVasGroups. onPostExecute then prunes and binds the list on the main
 * thread.
 */
package app.fragment;

import android.os.AsyncTask;

import com.m1.mym1.bean.AccountVAS;
import com.m1.mym1.bean.event.VASEvent;

class VasLoadTask extends AsyncTask<Void, Void, Void>{
    final VasFragment fragment;

    VasLoadTask(VasFragment fragment){
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void...params){
        fragment.accountVas = (AccountVAS) fragment.uiController.getEventBean(fragment.accountId, VASEvent.class);

        if(fragment.accountVas != null && fragment.accountVas.vasContents != null){
            fragment.setVasGroups(fragment.accountVas.vasContents);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        super.onPostExecute(result);
        // Runs even when nothing was loaded; pruning then turns a null category list into an empty
        // one, so an empty adapter is bound.
        fragment.pruneEmptyCategories();
        fragment.bindAdapter();
    }
}
