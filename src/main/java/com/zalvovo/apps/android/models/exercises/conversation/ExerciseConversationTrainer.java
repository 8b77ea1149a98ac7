/*
 * Builds a CONVERSATION_TRAINER exercise that carries a clip, its captions, a list of
 * conversations and the index of the current conversation. All four are plain settable fields,
 * with no checks between them. For example, nothing ties the index to the size of the conversation
 * list. Equality builds on the base exercise's checks.
 */
package com.zalvovo.apps.android.models.exercises.conversation;

import com.zalvovo.apps.android.models.Caption;
import com.zalvovo.apps.android.models.Clip;
import com.zalvovo.apps.android.models.Conversation;
import com.zalvovo.apps.android.models.exercises.Exercise;

import java.util.List;
import java.util.Objects;

public class ExerciseConversationTrainer extends Exercise {

    protected Clip mClip = null;
    /**
     * Starts at 0, the first conversation. No setter checks this index against the conversation
     * list.
     */
    protected int mConversationIndex = 0;

    List<Caption> mCaptions = null;
    List<Conversation> mConversations = null;

    public ExerciseConversationTrainer()
    {
        super(ExerciseType.CONVERSATION_TRAINER);
    }

    public Clip getClip() {
        return mClip;
    }

    public void setClip(Clip clip) {
        this.mClip = clip;
    }
    public List<Caption> getCaptions() {
        return mCaptions;
    }

    public void setCaptions(List<Caption> captions) {
        this.mCaptions = captions;
    }

    public List<Conversation> getConversations() {
        return mConversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.mConversations = conversations;
    }

    public int getConversationIndex() {
        return mConversationIndex;
    }

    public void setConversationIndex(int conversationIndex) {
        this.mConversationIndex = conversationIndex;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ExerciseConversationTrainer)) {
            return false;
        }
        ExerciseConversationTrainer o = (ExerciseConversationTrainer)obj;
        // The base fields are compared first, then the clip and the index. Captions and
        // conversations are left out, so trainers that differ only in those lists count as equal.
        return super.equals(o) &&
               Objects.equals(mClip, o.mClip) &&
               mConversationIndex == o.mConversationIndex;
    }

}
