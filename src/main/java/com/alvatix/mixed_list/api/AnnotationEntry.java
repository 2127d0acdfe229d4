/*
 * Says how one card view is filled from one annotation. The value type's getAnnotationValue picks
 * the matching field of a CardAnnotation, and the entry carries the ids used to find the view and
 * the annotation. Only action can change after construction. The single constructor always sets
 * defaultVisibility to GONE.
 */
package com.alvatix.mixed_list.api;

import android.view.View;

import com.brarofen.em.common.proto.CardAnnotation;

/**
 * Binds one card annotation to one view of a card layout: the view's id, the annotation's id and
 * the kind of value read from it. A view whose annotation is missing gets defaultVisibility;
 * action holds the intent URI of the annotation last bound.
 */
public class AnnotationEntry {
  public final int viewId;
  public final int annotationId;
  public final AnnotationValueType valueType;
  public final int defaultVisibility;
  public String action;

  public AnnotationEntry(int viewId, int annotationId, AnnotationValueType valueType) {
    this.viewId = viewId;
    this.annotationId = annotationId;
    this.valueType = valueType;
    this.defaultVisibility = View.GONE;
  }

  @Override
  public String toString() {
    return "AnnotationEntry{viewId=" + viewId + ", annotationId=" + annotationId + ", valueType="
        + valueType + ", action=" + action + "}";
  }

  public enum AnnotationValueType {
    STRING {
      @Override
      public Object getAnnotationValue(CardAnnotation annotation) {
        return annotation.stringValue;
      }
    },
    INT {
      @Override
      public Object getAnnotationValue(CardAnnotation annotation) {
        return annotation.intValue;
      }
    },
    /**
     * The long value, or else the int value a card stores for the same number (as a Long).
     */
    LONG {
      @Override
      public Object getAnnotationValue(CardAnnotation annotation) {
        // longValue is returned as it is when set, and also when intValue is null, so an
        // annotation with neither value gives null. Only an int with no long is widened; for
        // example, intValue 42 gives Long 42.
        if (annotation.longValue != null || annotation.intValue == null) {
          return annotation.longValue;
        }
        return Long.valueOf(annotation.intValue);
      }
    };

    public abstract Object getAnnotationValue(CardAnnotation annotation);
  }
}
