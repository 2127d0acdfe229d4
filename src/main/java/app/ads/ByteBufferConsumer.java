package app.ads;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Keeps the given buffer and marks all of its remaining bytes as read.
 */
public final class ByteBufferConsumer extends NamedBufferHandler {
  private ByteBuffer buffer;

  public ByteBufferConsumer(String name) {
    super(name);
  }

  @Override
  public final void consume(ByteBuffer buffer) {
    // Stores the buffer, then moves its position to its limit. The Buffer cast also works on Java
    // 8 runtimes.
    this.buffer = buffer;
    ((Buffer) buffer).position(buffer.position() + buffer.remaining());
  }
}
