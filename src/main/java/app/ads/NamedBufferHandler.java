/*
 * Base for buffer consumers that carry a fixed name for subclasses to use; consume receives each
 * buffer.
 */
package app.ads;

import java.nio.ByteBuffer;

/**
 * A named receiver of byte buffers.
 */
public abstract class NamedBufferHandler {

  protected final String name;

  protected NamedBufferHandler(String name) {
    this.name = name;
  }

  public abstract void consume(ByteBuffer buffer);
}
