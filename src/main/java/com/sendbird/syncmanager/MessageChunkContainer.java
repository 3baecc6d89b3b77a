/*
 * Keeps an in-memory map of message chunks, loaded from and written through to the current user's
 * database via DatabaseController, and answers range lookups against it. Each write (upsert or
 * delete) goes to the database first, and the map is changed only when that callback reports no
 * error, so the map follows stored state. getChunks replaces the whole map with the stored chunks,
 * and setup clears it before doing so. Timestamp lookups first try chunks whose filter equals the
 * requested one, then fall back to parent-related chunks. Every read and write of the map holds
 * the single lock object.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MessageChunkContainer {
    private static final String TAG = MessageChunkContainer.class.getSimpleName();

    /**
     * Receives either the loaded chunks or an exception; getChunks passes a null list whenever it
     * passes an exception.
     */
    interface GetMessageChunksHandler {
        void onResult(List<MessageChunk> chunks, SendBirdException e);
    }

    /**
     * Keyed by chunk id, so putting a chunk whose id is already present replaces the earlier
     * entry.
     */
    private Map<String, MessageChunk> mMessageChunks;

    /**
     * Guards every access to mMessageChunks, including the iterations in the lookup methods.
     */
    private final Object mMessageChunksLock = new Object();

    MessageChunkContainer() {
        mMessageChunks = new HashMap<>();
    }

    /**
     * The map is emptied before the reload so lookups made in the meantime find nothing stale; the
     * caller only learns whether the reload failed, not the chunks.
     */
    void setup(final CompletionHandler handler) {
        synchronized (mMessageChunksLock) {
            mMessageChunks.clear();
        }
        getChunks(new GetMessageChunksHandler() {
            @Override
            public void onResult(List<MessageChunk> chunks, SendBirdException e) {
                if (handler != null) {
                    handler.onCompleted(e);
                }
            }
        });
    }

    void getChunks(final GetMessageChunksHandler handler) {
        String userId = SendBirdSyncManager.getInstance().getUserId();
        // Without a user id nothing is read from the database; the handler gets error 810100 and
        // the map is left as it was.
        if (userId == null) {
            if (handler != null) {
                handler.onResult(null, SyncManagerError.getException(810100));
            }
            return;
        }

        DatabaseController.getInstance().getAllMessageChunks(userId, new GetMessageChunksHandler() {
            @Override
            public void onResult(List<MessageChunk> chunks, SendBirdException e) {
                // On a database error the map keeps its previous contents.
                if (e != null) {
                    if (handler != null) {
                        handler.onResult(null, e);
                    }
                    return;
                }

                // Replaces the map wholesale with the loaded list; this relies on chunks being
                // non-null whenever e is null.
                synchronized (mMessageChunksLock) {
                    mMessageChunks.clear();
                    for (MessageChunk chunk : chunks) {
                        mMessageChunks.put(chunk.getChunkId(), chunk);
                    }
                }

                if (handler != null) {
                    handler.onResult(chunks, e);
                }
            }
        });
    }

    /**
     * Absorbs every stored chunk with an equal filter that intersects the given chunk. Because
     * each merge may widen the chunk, the search repeats after every merge, so chunks that only
     * overlap the widened range are also absorbed.
     */
    void mergeIntersectedChunks(final MessageChunk chunk, final CompletionHandler handler) {
        List<MessageChunk> chunksToDelete = new ArrayList<>();

        MessageChunk intersectedChunk = getIntersectedChunk(chunk);
        while (intersectedChunk != null) {
            chunk.merge(intersectedChunk);
            chunksToDelete.add(intersectedChunk);
            synchronized (mMessageChunksLock) {
                // Removed from the map at once so the next getIntersectedChunk call cannot return
                // the same chunk again; the database delete happens only after the loop.
                mMessageChunks.remove(intersectedChunk.getChunkId());
            }

            intersectedChunk = getIntersectedChunk(chunk);
        }

        // Absorbed chunks are deleted before the merged chunk is saved. If the delete fails, the
        // merged chunk is not saved and the absorbed chunks stay missing from the map until the
        // next getChunks.
        deleteChunks(chunksToDelete, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException deleteError) {
                if (deleteError != null) {
                    if (handler != null) {
                        handler.onCompleted(deleteError);
                    }
                    return;
                }
                upsertChunk(chunk, new CompletionHandler() {
                    @Override
                    public void onCompleted(SendBirdException e) {
                        if (e == null) {
                            synchronized (mMessageChunksLock) {
                                mMessageChunks.put(chunk.getChunkId(), chunk);
                            }
                        }

                        if (handler != null) {
                            handler.onCompleted(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the chunk for the current user and, only on success, puts it in the map, replacing any
     * entry with the same id.
     */
    void upsertChunk(final MessageChunk chunk, final CompletionHandler handler) {
        String userId = SendBirdSyncManager.getInstance().getUserId();
        if (userId == null) {
            if (handler != null) {
                handler.onCompleted(SyncManagerError.getException(810100));
            }
            return;
        }

        DatabaseController.getInstance().upsertChunk(userId, chunk, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                if (e == null) {
                    synchronized (mMessageChunksLock) {
                        mMessageChunks.put(chunk.getChunkId(), chunk);
                    }
                }

                if (handler != null) {
                    handler.onCompleted(e);
                }
            }
        });
    }

    /**
     * The given chunks are removed from the map only after the database delete succeeds.
     */
    void deleteChunks(final List<MessageChunk> chunks, final CompletionHandler handler) {
        String userId = SendBirdSyncManager.getInstance().getUserId();
        if (userId == null) {
            if (handler != null) {
                handler.onCompleted(SyncManagerError.getException(810100));
            }
            return;
        }

        DatabaseController.getInstance().deleteChunks(userId, chunks, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                if (e == null) {
                    synchronized (mMessageChunksLock) {
                        for (MessageChunk chunk : chunks) {
                            mMessageChunks.remove(chunk.getChunkId());
                        }
                    }
                }

                if (handler != null) {
                    handler.onCompleted(e);
                }
            }
        });
    }

    /**
     * Returns a chunk covering ts if one exists, otherwise the chunk whose nearer edge is closest
     * to ts. For example, with ts = 100, a chunk [10, 40] scores min(90, 60) = 60 and a chunk
     * [130, 200] scores 30, so the second is chosen.
     */
    MessageChunk getNearestChunk(String channelUrl, MessageFilter filter, long ts) {
        Logger.d(TAG, "getNearestChunk(). channelUrl = " + channelUrl + ", filter = " + filter + ", ts = " + ts);

        MessageChunk result = getChunkByTimestamp(channelUrl, filter, ts, true);
        if (result != null) {
            return result;
        }

        long shortestDistance = Long.MAX_VALUE;
        long shortestParentDistance = Long.MAX_VALUE;
        synchronized (mMessageChunksLock) {
            for (MessageChunk chunk : mMessageChunks.values()) {
                long distance = Math.abs(chunk.getStartAt() - ts);
                long endAtDistance = Math.abs(chunk.getEndAt() - ts);
                if (distance > endAtDistance) {
                    distance = endAtDistance;
                }

                if (channelUrl.equals(chunk.getChannelUrl()) && filter.isEquals(chunk.getFilter())) {
                    // A strict comparison keeps the first chunk found on a tie, and HashMap
                    // iteration order is unspecified.
                    if (shortestDistance > distance) {
                        shortestDistance = distance;
                        result = chunk;
                    }
                }
            }
            // This pass tests filter.isParent() on the requested filter, not the chunk. When that
            // is true, any chunk of the channel qualifies whatever its filter; when it is false,
            // nothing is found and null is returned.
            if (result == null) {
                for (MessageChunk chunk : mMessageChunks.values()) {
                    long distance = Math.abs(chunk.getStartAt() - ts);
                    long endAtDistance = Math.abs(chunk.getEndAt() - ts);
                    if (distance > endAtDistance) {
                        distance = endAtDistance;
                    }

                    if (channelUrl.equals(chunk.getChannelUrl()) && filter.isParent()) {
                        if (shortestParentDistance > distance) {
                            shortestParentDistance = distance;
                            result = chunk;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Both bounds are inclusive, so ts equal to a chunk's start or end counts as covered. If
     * several chunks cover ts, which one is returned depends on map iteration order.
     */
    MessageChunk getChunkByTimestamp(String channelUrl, MessageFilter filter, long ts, boolean canFindParent) {
        Logger.d(TAG, "getChunkByTimestamp(). channelUrl = " + channelUrl + ", filter = " + filter + ", ts = " + ts);

        MessageChunk result = null;
        synchronized (mMessageChunksLock) {
            for (MessageChunk chunk : mMessageChunks.values()) {
                if (channelUrl.equals(chunk.getChannelUrl())) {
                    if (ts >= chunk.getStartAt() && ts <= chunk.getEndAt()) {
                        if (filter.isEquals(chunk.getFilter())) {
                            result = chunk;
                            break;
                        }
                    }
                }
            }
            // No chunk with the same filter covers ts; fall back to a parent chunk if allowed.
            if (result == null && canFindParent) {
                for (MessageChunk chunk : mMessageChunks.values()) {
                    if (channelUrl.equals(chunk.getChannelUrl())) {
                        if (ts >= chunk.getStartAt() && ts <= chunk.getEndAt()) {
                            // Unlike the first pass, this one ignores the filter and accepts any
                            // covering chunk that reports itself as a parent.
                            if (chunk.isParent()) {
                                result = chunk;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Matches on filter equality and MessageChunk.isIntersectWith only; the channel URL is not
     * compared in this method. The first match in iteration order is returned.
     */
    MessageChunk getIntersectedChunk(MessageChunk newChunk) {
        Logger.d(TAG, "getIntersectedChunk(). chunk range = " + newChunk.getRangeAsString());

        synchronized (mMessageChunksLock) {
            for (MessageChunk chunk : mMessageChunks.values()) {
                if (chunk.getFilter().isEquals(newChunk.getFilter())) {
                    if (newChunk.isIntersectWith(chunk)) {
                        Logger.d(TAG, "getIntersectedChunk(). Find! intersected chunk range = " + chunk.getRangeAsString());
                        return chunk;
                    }
                }
            }
            return null;
        }
    }

    List<MessageChunk> getChunksContainingMessageAsEdge(BaseMessage message) {
        List<MessageChunk> chunks = new ArrayList<>();

        synchronized (mMessageChunksLock) {
            for (MessageChunk chunk : mMessageChunks.values()) {
                // Only the end edge is compared: a chunk matches when the message's creation time
                // equals its end time, and the start time is not checked. The result is a new
                // list, empty when nothing matches.
                if (message.getChannelUrl().equals(chunk.getChannelUrl()) && message.getCreatedAt() == chunk.getEndAt()) {
                    chunks.add(chunk);
                }
            }
        }

        return chunks;
    }

    void getPreviousMessageInChunk(final MessageChunk chunk, final MessageContainer.GetSingleMessageHandler handler) {
        String userId = SendBirdSyncManager.getInstance().getUserId();
        if (userId == null) {
            if (handler != null) {
                handler.onResult(null, SyncManagerError.getException(810100));
            }
            return;
        }

        // Searches the chunk's channel from the chunk's end timestamp; the handler is passed
        // straight through, so results and errors come from the database call.
        DatabaseController.getInstance().getPreviousSucceededMessageByTimestamp(
                userId, chunk.getChannelUrl(), chunk.getEndAt(), handler
        );
    }

    /**
     * Empties only the in-memory map; stored chunks remain in the database and return on the next
     * getChunks.
     */
    public void clear() {
        synchronized (mMessageChunksLock) {
            mMessageChunks.clear();
        }
    }
}
