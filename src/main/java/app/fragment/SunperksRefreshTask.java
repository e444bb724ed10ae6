/*
 * Runs on the UI thread once the SunperksFragment loader finishes: it stops both spinners, then
 * reports any failed load.
 */
package app.fragment;

class SunperksRefreshTask implements Runnable
{
   final SunperksFragment fragment;

   SunperksRefreshTask(SunperksFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void run()
   {
      this.fragment.refreshLayout.setRefreshing(false);
      this.fragment.dismissLoading();
      this.fragment.showErrorIfAny();
   }
}
