/*
 * Lets the user fill in new lines as a list of editable rows, followed by a single footer row for
 * adding another. Each row's two text fields write straight back into the adapter's own list
 * through text watchers owned by the holder, and every bind tells those watchers the current row
 * position. Row numbering and the footer's add button both depend on lineOffset, which callers set
 * before binding.
 */
package app.adapters;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m1.mym1.R;
import com.m1.mym1.activity.M1Application;
import com.m1.mym1.bean.MssLineInfo;
import com.m1.mym1.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MssAddLinesAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MssLineInfo> lines;
    AddLineFooterHolder footerHolder;
    private final int typeLine = 0;
    private final int typeFooter = 1;
    /**
     * Added to a row's position to get its displayed number, and counted when deciding whether
     * another line may be added.
     */
    private int lineOffset;


    public MssAddLinesAdapter(List<MssLineInfo> lines1) {
        // The list is copied, so rows added here do not appear in the caller's list, though the
        // row objects themselves are shared.
        lines = new ArrayList<>(lines1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeLine) {
            return createLineHolder(parent, viewType);
        } else if (viewType == typeFooter) {
            footerHolder = createFooterHolder(parent, viewType);
            return footerHolder;
        } else {
            throw new IllegalStateException("Invalid type, this type ot items " + viewType + " can't be handled");
        }
    }

    public RecyclerView.ViewHolder createLineHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mss_add_lines_item, parent, false);

        MobileNumberWatcher mobileNumberWatcher = new MobileNumberWatcher();
        IdentificationNumberWatcher identificationNumberWatcher = new IdentificationNumberWatcher();

        return new AddLineHolder(view, mobileNumberWatcher, identificationNumberWatcher);
    }

    public void setLineOffset(int offset) {
        lineOffset = offset;
    }

    @Override
    public int getItemCount() {
        // One extra item for the footer, so the count is never zero even with no lines.
        return lines.size() + 1;
    }

    public AddLineFooterHolder createFooterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_mss_add_new_lines_footer, parent, false);
        return new AddLineFooterHolder(view);
    }

    public void bindLine(RecyclerView.ViewHolder _holder, int position) {
        AddLineHolder holder = (AddLineHolder) _holder;
        MssLineInfo line = lines.get(position);

        // Positions are set before the setText calls below because setText fires afterTextChanged;
        // with a recycled holder, the watchers would otherwise write this row's values into the
        // row the holder showed before.
        holder.identificationWatcher.setPosition(position);
        holder.mobileWatcher.setPosition(position);

        // The label is formatted with position plus lineOffset and 6; for example, position 0 with
        // offset 2 is formatted with 2 and 6.
        String lineIndicatorTemplate = M1Application.getAppContext().getString(R.string.mss_line_out_of_title, position + lineOffset, 6);
        holder.lineIndicator.setText(lineIndicatorTemplate);
        holder.mobileNumberInput.setText(line.mobileno);
        holder.identificationInput.setText(line.custid);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == typeLine) {
            bindLine(holder, position);
        } else {
            bindFooter(holder, position);
        }
    }

    public void bindFooter(RecyclerView.ViewHolder _holder, int position) {
        AddLineFooterHolder holder = (AddLineFooterHolder) _holder;
        // The add row's click handler is rebuilt on each bind from this adapter and the footer
        // holder.
        holder.addRow.setOnClickListener(new SelectionClickListener(this, holder));
        // Hides the add row once the last row's number, lines.size() + lineOffset - 1, reaches 6;
        // with offset 2, five lines give 6 and hide it, and four lines give 5 and show it.
        if (lines.size() + lineOffset - 1 >= 6) {
            holder.addRow.setVisibility(View.GONE);
        } else {
            holder.addRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to lines.size() - 1 are lines, and the one position after them is the
        // footer.
        if (position < lines.size()) return typeLine;
        else return typeFooter;
    }

    public void addLine() {
        lines.add(new MssLineInfo());
        // A full refresh rebinds the footer too, so its add row visibility is checked again
        // against the new count.
        notifyDataSetChanged();
    }

    public static class AddLineFooterHolder extends RecyclerView.ViewHolder {

        public RelativeLayout addRow;

        public AddLineFooterHolder(View itemView) {
            super(itemView);
            addRow = (RelativeLayout) itemView.findViewById(R.id.add_new_lines_row);
        }
    }

    public class AddLineHolder extends RecyclerView.ViewHolder {
        TextView lineIndicator;
        EditText mobileNumberInput;
        MobileNumberWatcher mobileWatcher;
        EditText identificationInput;
        IdentificationNumberWatcher identificationWatcher;

        public AddLineHolder(View itemView, MobileNumberWatcher mobileNumberWatch, IdentificationNumberWatcher identificationNumberWatch) {
            super(itemView);
            lineIndicator = (TextView) itemView.findViewById(R.id.line_indicator);
            mobileNumberInput = (EditText) itemView.findViewById(R.id.line_mobile_number);
            mobileWatcher = mobileNumberWatch;
            // Each watcher is attached once here, when the holder is made; bindLine only points it
            // at a new row.
            mobileNumberInput.addTextChangedListener(mobileWatcher);
            identificationInput = (EditText) itemView.findViewById(R.id.line_identification_number);
            identificationWatcher = identificationNumberWatch;
            identificationInput.addTextChangedListener(identificationWatcher);
            // Identification input is capped at 20 characters, together with a filter CommonUtil
            // builds from a pattern of letters, digits and spaces.
            identificationInput.setFilters(new InputFilter[]
                    {CommonUtil.createMaxLengthFilter("[a-zA-Z0-9 ]+"),
                            new InputFilter.LengthFilter(20)});

        }
    }

    /**
     * Copies the mobile number field into the mobileno of the row at the position bindLine last
     * set.
     */
    private class MobileNumberWatcher implements TextWatcher {

        private int position;

        public void setPosition(int i) {
            position = i;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            lines.get(position).mobileno = s.toString();
        }
    }

    /**
     * Does the same for the identification field and the row's custid.
     */
    private class IdentificationNumberWatcher implements TextWatcher {

        private int position;

        public void setPosition(int i) {
            position = i;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            lines.get(position).custid = s.toString();
        }
    }

}
