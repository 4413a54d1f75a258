/*
 * Stand-in for the app's native libvideokit: Videokit.run hands it an ffmpeg command line
 * (argv[0] is "ffmpeg"); it runs Debian's ffmpeg with it, waits, and answers true exactly when
 * ffmpeg exits with 0. A null argument is passed as an empty one.
 * One change to the command: a join of clips by the concat filter (a -filter_complex with
 * "concat=n=", MergeVideoService's) gets "-fps_mode vfr" before its output, so that clips of
 * different frame rates join to their end, as the app's own ffmpeg does; Debian's ffmpeg would
 * otherwise choose 1,000,000 fps for it and duplicate frames without end. No other command changes.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

JNIEXPORT jboolean JNICALL Java_com_dorsalia_ffmpeg_Videokit_run(JNIEnv *env, jobject self, jobjectArray args)
{
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 3, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        if (s == NULL) {
            argv[i] = strdup("");
            continue;
        }
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }

    /* a join by the concat filter: a variable frame rate for its output, the last argument */
    int join = 0;
    for (jsize i = 1; i < n; i++) {
        join |= strcmp(argv[i - 1], "-filter_complex") == 0 && strstr(argv[i], "concat=n=") != NULL;
    }
    if (join) {
        argv[n + 1] = argv[n - 1];
        argv[n - 1] = strdup("-fps_mode");
        argv[n] = strdup("vfr");
        n += 2;
    }

    /* ffmpeg reads commands from stdin; give it none, so it cannot take the JVM's input. */
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);

    pid_t pid;
    int status = -1;
    int ok = posix_spawnp(&pid, "ffmpeg", &actions, NULL, argv, environ) == 0;
    while (ok && waitpid(pid, &status, 0) < 0) {
        if (errno != EINTR) {
            ok = 0;
        }
    }
    posix_spawn_file_actions_destroy(&actions);
    /* ffmpeg killed with SIGKILL: the device ended the calling app process (Process.killProcess),
       so, as in a dead process, this thread goes no further. */
    while (ok && WIFSIGNALED(status) && WTERMSIG(status) == SIGKILL) {
        pause();
    }
    for (jsize i = 0; i < n; i++) {
        free(argv[i]);
    }
    free(argv);
    return ok && WIFEXITED(status) && WEXITSTATUS(status) == 0 ? JNI_TRUE : JNI_FALSE;
}
