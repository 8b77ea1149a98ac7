package com.zalvovo.apps.android.vocabulary;

import android.app.Activity;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

import standin.host.AppHost;

/**
 * Taps on a Compose screen, as a user's tap reaches a clickable element: through the semantics
 * tree that Compose keeps for accessibility and testing (the screen's click handlers).
 */
final class ComposeTaps {
    private ComposeTaps() {
    }

    /** The clickable elements of the activity's Compose content, in drawing order, with their texts. */
    static List<SemanticsNode> clickables(Activity activity) {
        List<SemanticsNode> result = new ArrayList<>();
        collect(AppHost.find(activity.getWindow().getDecorView(), RootForTest.class).getSemanticsOwner().getRootSemanticsNode(), result);
        return result;
    }

    static String text(SemanticsNode node) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        StringBuilder sb = new StringBuilder();
        if (texts != null) {
            for (AnnotatedString t : texts) {
                sb.append(sb.length() > 0 ? " " : "").append(t.getText());
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static void tap(SemanticsNode node) {
        AccessibilityAction<Function0<Boolean>> action = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        action.getAction().invoke();
    }

    /** Taps the clickable element whose text is the given one. */
    static void tap(Activity activity, String text) {
        for (SemanticsNode node : clickables(activity)) {
            if (text(node).equals(text)) {
                tap(node);
                return;
            }
        }
        throw new AssertionError("Nothing to tap with text " + text);
    }

    private static void collect(SemanticsNode node, List<SemanticsNode> result) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            result.add(node);
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, result);
        }
    }
}
