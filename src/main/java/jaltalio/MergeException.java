/*
 * Exception for a failed merge action, tagged with an operation category and an element kind. The
 * create factories derive both tags from the action's runtime class. getMessage adds details taken
 * from an EvalException or UndoDataException cause.
 */
package jaltalio;

public class MergeException extends Exception
{
    private final MergeCategory category;
    private final MergeElementKind kind;

    public static MergeException create(MergeAction2 mergeAction, Throwable throwable) {
        // Uses an empty message, so getMessage then shows only the cause detail, if there is one.
        return create(mergeAction, "", throwable);
    }

    public static MergeException create(MergeAction2 mergeAction, String message, Throwable throwable) {
        MergeCategory category = MergeCategory.UNKNOWN;
        // Copy actions map to COPY, delete actions to DELETE, OverwriteBlockAction to OVERWRITE,
        // and the annotation, subsystem and line update actions to PARAMS_UPDATE. Every other
        // class stays UNKNOWN, including the chart element and transition actions, and so does a
        // null action.
        if(!(mergeAction instanceof CopyAnnotationAction) && !(mergeAction instanceof CopyBlockAction)) {
            if(!(mergeAction instanceof CopyLineAction)) {
                if(!(mergeAction instanceof DeleteAnnotationAction) && !(mergeAction instanceof DeleteBlockAction)) {
                    if(!(mergeAction instanceof DeleteLineAction)) {
                        if(mergeAction instanceof OverwriteBlockAction) {
                            category = MergeCategory.OVERWRITE;
                        } else if(mergeAction instanceof AnnotationUpdateAction || mergeAction instanceof SubsystemUpdateAction || mergeAction instanceof LineUpdateAction) {
                            category = MergeCategory.PARAMS_UPDATE;
                        }
                    } else {
                        category = MergeCategory.DELETE;
                    }
                } else {
                    category = MergeCategory.DELETE;
                }
            } else {
                category = MergeCategory.COPY;
            }
        } else {
            category = MergeCategory.COPY;
        }

        MergeElementKind kind = MergeElementKind.UNKNOWN;
        // The kind test is separate from the category: AddStateflowElementAction gets an UNKNOWN
        // category but the STATEFLOW_ELEMENT kind, while SubsystemUpdateAction gets PARAMS_UPDATE
        // and BLOCK.
        if(!(mergeAction instanceof CopyAnnotationAction) && !(mergeAction instanceof DeleteAnnotationAction) && !(mergeAction instanceof AnnotationUpdateAction)) {
            if(!(mergeAction instanceof CopyBlockAction) && !(mergeAction instanceof DeleteBlockAction) && !(mergeAction instanceof OverwriteBlockAction) && !(mergeAction instanceof SubsystemUpdateAction)) {
                if(!(mergeAction instanceof CopyLineAction) && !(mergeAction instanceof DeleteLineAction) && !(mergeAction instanceof LineUpdateAction)) {
                    if(!(mergeAction instanceof AddStateflowElementAction) && !(mergeAction instanceof DeleteStateflowElementAction) && !(mergeAction instanceof StateflowElementUpdate)) {
                        if(!(mergeAction instanceof AddStateflowTransitionAction) && !(mergeAction instanceof DeleteStateflowTransitionAction) && !(mergeAction instanceof TransitionUpdate)) {
                            kind = MergeElementKind.UNKNOWN;
                        } else {
                            kind = MergeElementKind.TRANSITION;
                        }
                    } else {
                        kind = MergeElementKind.STATEFLOW_ELEMENT;
                    }
                } else {
                    kind = MergeElementKind.LINE;
                }
            } else {
                kind = MergeElementKind.BLOCK;
            }
        } else {
            kind = MergeElementKind.ANNOTATION;
        }

        return new MergeException(category, kind, message, throwable);
    }

    public MergeException(MergeCategory category, MergeElementKind kind, String message, Throwable throwable) {
        super(message, throwable);
        this.category = category;
        this.kind = kind;
    }

    public MergeException(MergeCategory category, MergeElementKind kind, Throwable throwable) {
        this(category, kind, "", throwable);
    }

    public MergeException(MergeCategory category, MergeElementKind kind, String message) {
        // Has no cause, so getMessage returns just the message.
        this(category, kind, message, null);
    }

    @Override
    public String getMessage() {
        // Appends to the plain message. For an EvalException cause with command c, the text ends
        // with "'c' failed: " followed by its error message; other causes add nothing.
        String detail = "";
        if(this.getCause() instanceof EvalException) {
            EvalException failure = (EvalException)this.getCause();
            detail = "'" + failure.getCommand() + "' failed: " + failure.getErrorMessage();
        } else if(this.getCause() instanceof UndoDataException) {
            detail = ((UndoDataException)this.getCause()).getFailureMessage();
        }

        return super.getMessage() + detail;
    }

    public MergeCategory getCategory() {
        return this.category;
    }

    public MergeElementKind getKind() {
        return this.kind;
    }
}
