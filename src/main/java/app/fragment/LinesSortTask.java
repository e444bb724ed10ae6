/*
 * Background task that lays the submitted nominated lines into a fixed set of rows for the
 * nomination screen. It fills a list with the screen's blank rows, then puts each submitted line
 * at the slot its lineseq names. On the main thread it installs or refreshes the screen's adapter,
 * updates the count label and hides loading. submittedCount on the screen is written from the
 * background thread.
 */
package app.fragment;

import android.os.AsyncTask;

import app.adapters.NominateLinesAdapter;

import com.m1.mym1.bean.NominateLines;
import com.m1.mym1.bean.NominateLinesDetail;
import com.m1.mym1.util.Logger;

import java.util.ArrayList;
import java.util.List;

class LinesSortTask extends AsyncTask<Void, Void, List<NominateLinesDetail>> {

    final FreeCallNominationFragment screen;
    final NominateLines lines;

    LinesSortTask(FreeCallNominationFragment fragment, NominateLines freeCallLines) {
        screen = fragment;
        lines = freeCallLines;
    }

    @Override
    protected List<NominateLinesDetail> doInBackground(Void... params) {
        // Start from blank rows and put each submitted line at its sequence slot
        screen.submittedCount = lines.nominateLinesDetail == null ? 0 : lines.nominateLinesDetail.size();
        Logger.error("atLeastRow Row:" + screen.lineCount);
        List<NominateLinesDetail> nominateLines = new ArrayList<>(screen.lineCount);
        screen.addBlankDetails(nominateLines);
        Logger.error("Filled Row:" + screen.submittedCount);

        for (int i = 0; i < screen.submittedCount; i++) {
            // A lineseq such as "FFNBR3" becomes index 2, and the blank at that index is replaced,
            // so the list keeps its length. A number past the blank rows or a non-numeric
            // remainder throws.
            int seq = Integer.parseInt(lines.nominateLinesDetail.get(i).lineseq.replace("FFNBR", "")) - 1;
            Logger.error("SEQ:" + seq);
            nominateLines.remove(seq);
            nominateLines.add(seq, lines.nominateLinesDetail.get(i));
        }
        return nominateLines;
    }

    @Override
    protected void onPostExecute(List<NominateLinesDetail> list) {
        super.onPostExecute(list);
        if (screen.linesAdapter == null) {
            screen.linesAdapter = new NominateLinesAdapter(list);
            screen.linesAdapter.setListener(screen);
            screen.recyclerView.setAdapter(screen.linesAdapter);
        } else {
            screen.linesAdapter.lines = list;
            screen.linesAdapter.notifyDataSetChanged();
        }
        screen.updateCountLabel();
        screen.dismissLoading();
    }
}
