/*
 * Builds one list row per gap, laying out the text before the gap, an editable entry, the text
 * after it, an optional hint button and, in results mode, a correction as separate views in a flow
 * container. The answer and correction lists belong to the caller and are written in place: each
 * entry's text watcher and editor actions store its text at the row's index. User actions go back
 * through GapsListListener. showResults only sets a flag, so rows change only after
 * notifyDataSetChanged.
 */
package com.zalvovo.apps.android.screens.exercise.gaps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGapsAnswer;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.FlowLayout;

import java.util.List;

public class GapsListAdapter extends BaseAdapter
{
    private final Context                    mContext;
    private final LayoutInflater             mInflater;
    private final GapsListListener           mListener;  // To give events back to the fragment
    private final List<String>               mAnswerStrings; // The user response strings
    private final List<String>               mCorrected; // The correct values
    private       List<SpannableString>      mContent;
    private final List<ExerciseGapsAnswer>   mExerciseAnswers;
    private       boolean                    mShowingResults;

    public GapsListAdapter(Context context, LayoutInflater inflater, @NonNull List<ExerciseGapsAnswer> answers,
                           List<String> answerStrings,
                           List<String> correctedAnswers,
                           GapsListListener listener)
    {
        mContext    = context;
        mAnswerStrings  = answerStrings;
        mCorrected  = correctedAnswers;
        mExerciseAnswers = answers;
        mInflater   = inflater;
        mListener   = listener;
        mShowingResults = false;
    }

    public void showResults (boolean showResults)
    {
        mShowingResults = showResults;
    }

    @Override
    public int getCount()
    {
        // Row count follows the user answer list; the expected and corrected lists are read at the
        // same indices and must be at least as long.
        return mAnswerStrings != null ? mAnswerStrings.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mAnswerStrings != null ? mAnswerStrings.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    /**
     * Caches the flow container of a row; getView empties and refills it on every call, so a
     * recycled row keeps nothing of its previous gap.
     */
    public class Holder
    {
        ViewGroup flowLayout;
        public Holder(View view)
        {
            flowLayout = view.findViewById(R.id.flow_content);
        }

    }


    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        Holder  holder;
        if (view == null)
        {
            view = mInflater.inflate(R.layout.listitem_gaps, parent, false);
            holder = new Holder( view );
            view.setTag(holder);
        }
        else
        {
            holder = (Holder)view.getTag();
        }
        try
        {
            ExerciseGapsAnswer  item = mExerciseAnswers.get( position );
            String              gap_pre = item.getPreText();
            String              gap_post = item.getPostText();
            String              user_text = mAnswerStrings.get( position );
            holder.flowLayout.removeAllViewsInLayout();
            // Text before and after the gap is parsed as HTML, so its markup becomes spans on the
            // displayed words.
            addText( holder.flowLayout, HtmlCompat.fromHtml(gap_pre, 0) );
            addEntryElement( holder.flowLayout, position );
            addText( holder.flowLayout, HtmlCompat.fromHtml(gap_post, 0) );
            // The hint button appears only for gaps that allow at least one hint character.
            if( item.getHintChars() > 0 )
                addHintElement( holder.flowLayout, position );
            if( mShowingResults )
            {
                String corrected = mCorrected.get( position );
                // A correction is shown only when the normalized correction differs from the
                // normalized user text; e.g. user "goed" with correction "went" adds " (went) "
                // after the row.
                if (!ExerciseGapsAnswer.normalizeString( corrected ).equals( ExerciseGapsAnswer.normalizeString( user_text )))
                {
                    addTextElement( holder.flowLayout, " ", R.layout.view_select_text );
                    addTextElement( holder.flowLayout, " (", R.layout.view_select_text_correction );
                    addContinuousText( holder.flowLayout, corrected, R.layout.view_select_text_correction );
                    addTextElement( holder.flowLayout, ") ", R.layout.view_select_text_correction );
                }
            }
        }
        catch (Exception exc)
        {
            // Any failure while building a row is printed and the partly built row is still
            // returned.
            exc.printStackTrace();
        }
        return view;
    }

    /**
     * Splits on newlines, copies each line's spans by a running offset that adds 1 for the removed
     * newline, and puts a line-break view before every line but the first. E.g. "a b\ncd" gives "a
     * b" at offset 0 and "cd" at offset 4.
     */
    private void addText( ViewGroup parent, CharSequence content )
    {
        String[]        lines = content.toString().split( "\n" );
        boolean         isSpan = content instanceof Spanned;
        int             offset = 0;
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i];
            SpannableStringBuilder  builder = new SpannableStringBuilder( line );
            if (isSpan)
                TextUtils.copySpansFrom( (Spanned)content, offset, offset + line.length(), null, builder, 0 );
            if (i > 0)
                addNewLineElement( parent );
            addContinuousText( parent, builder );
            offset += line.length() + 1;
        }
    }

    private void addContinuousText( ViewGroup parent, CharSequence content )
    {
        addContinuousText( parent, content, R.layout.view_gaps_text );
    }
    /**
     * Each word becomes its own TextView, with a separate space view before every word after the
     * first, so the flow layout can wrap between words. Consecutive spaces yield empty words that
     * still advance the offset by 1, keeping span copying aligned.
     */
    private void addContinuousText( ViewGroup parent, CharSequence content, @LayoutRes int resId )
    {
        String[]        words = content.toString().split( " " );
        boolean         isSpan = content instanceof Spanned;
        int             offset = 0;
        for (String word : words)
        {
            SpannableStringBuilder  builder = new SpannableStringBuilder( word );
            if (isSpan)
                TextUtils.copySpansFrom( (Spanned)content, offset, offset + word.length(), null, builder, 0 );
            if (offset > 0)
                addTextElement( parent, " " );
            addTextElement( parent, builder, resId );
            offset += word.length() + 1;
        }
    }

    private void addNewLineElement( ViewGroup parent )
    {
        parent.addView( new FlowLayout.FlowLayoutNewLineView( mContext ) );
    }

    private void addTextElement( ViewGroup parent, CharSequence content,  @LayoutRes int resId )
    {
        TextView   entry = (TextView)mInflater.inflate( resId, parent, false );
        entry.setText( content );
        parent.addView( entry );
    }

    private void addTextElement( ViewGroup parent, CharSequence content )
    {
        addTextElement( parent, content, R.layout.view_gaps_text );
    }

    @SuppressLint("SetTextI18n")
    private void addEntryElement( ViewGroup parent, int position )
    {
        EditText   entry = (EditText)mInflater.inflate( R.layout.view_gaps_entry, parent, false );
        entry.setText( mAnswerStrings.get( position) );
        // In results mode the entry is shown but cannot be edited.
        entry.setEnabled( !mShowingResults );
        // Next stores the text and notifies the listener; Done also reports the keyboard as
        // dismissed. Returning false keeps the editor's default handling of the action.
        entry.setOnEditorActionListener((v, actionId, event) ->{
            switch (actionId)
            {
                case EditorInfo.IME_ACTION_NEXT:
                    onEntryUpdated( v,position,entry.getText().toString() );
                    break;

                case EditorInfo.IME_ACTION_DONE:
                    onEntryUpdated( v, position, entry.getText().toString() );
                    onKeyboardDismissed( v );
                    break;
            }
            return false;
        } );
        entry.setOnFocusChangeListener( (v, hasFocus) -> {
            if (hasFocus)
                onGapsEntryFocus( position );
        } );
        entry.setOnKeyListener((v,keyCode,event) -> {
            // Only the Back key press, not its release, reports dismissal, and returning false
            // lets the event carry on.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                onKeyboardDismissed( entry );
            return false;
        });
        //--Keeps the answer list in sync with the text of the entry
        entry.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged (Editable editable)
            {
                   mAnswerStrings.set(position, entry.getText().toString());

            }
        });
        parent.addView( entry );
    }

    /**
     * Stores the text before notifying, so the listener's completeness check sees the new value.
     */
    private void onEntryUpdated( View view, int position, String answer )
    {
        mAnswerStrings.set( position, answer );
        if (mListener != null)
            mListener.onGapsItemEdited( view, position, answer );
    }

    private void addHintElement( ViewGroup parent, int position )
    {
        ImageView entry = (ImageView)mInflater.inflate( R.layout.view_gaps_hint, parent, false );
        String correctAnswer = mExerciseAnswers.get( position ).getValues().get(0);
        String userAnswer = mAnswerStrings.get( position );
        Logging.e("Gaps", correctAnswer + " / " + userAnswer );
        // The hint is enabled when the user text occurs anywhere in the first accepted value,
        // case-sensitively, and is not equal to it: "hou" or "use" in "house" enable it, "" does
        // too, "hx" does not.
        if (correctAnswer.contains( userAnswer ) && !userAnswer.equals( correctAnswer ))
        {
            entry.setBackgroundResource( R.drawable.btn_hint );
            entry.setEnabled( true );
        }
        else
        {
            entry.setBackgroundResource( R.drawable.gaps_hint_disabled );
            entry.setEnabled( false );
        }
        if( mShowingResults )
        {
            // In results mode the hint image shows correct or wrong by exact equality of
            // correction and user text, and no click listener is attached.
            int drawable = mCorrected.get( position ).equals( mAnswerStrings.get( position ) ) ?
                    R.drawable.btn_radio_correct : R.drawable.btn_radio_wrong;
            entry.setImageResource( drawable );
        }
        else
            entry.setOnClickListener(v -> onGapsHintClick( position ));
        parent.addView( entry );
    }

    private void onGapsHintClick( int position )
    {
        if (mListener != null)
            mListener.onGapsHintClicked( position );
    }

    private void onGapsEntryFocus( int position )
    {
        if (mListener != null)
            mListener.onGapsEntryFocused( position );
    }

    private void onKeyboardDismissed( View view )
    {
        if (mListener != null)
            mListener.onKeyboardDismissed( view );
    }

    /**
     * Callbacks through which the adapter reports row events to its owner; each is skipped when no
     * listener was given.
     */
    public interface GapsListListener
    {
        void onGapsItemSelected( int position );
        void onGapsItemEdited( View view, int position, String answer );
        void onGapsEntryFocused( int position );
        void onGapsHintClicked( int position );
        void onKeyboardDismissed( View view );
    }

}
