/*
 * Stand-in for libjniNativePolnavApi, the native map engine that javacpp 0.5's Loader loads for
 * com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi. The engine cannot be had: this library
 * draws no map, finds nothing and plans no route. At JNI_OnLoad it binds, by reflection, every
 * native method of NativePolnavApi, PolnavApi, their nested classes, javacpp's Pointer family,
 * WCharPointer and PointerVector onto a few generic functions:
 *  - javacpp memory is real: allocateArray/get/put/asDirectBuffer/mem* work on calloc'd blocks
 *    that Pointer$NativeDeallocator frees; sizeof is recorded with Loader.putMemberOffset.
 *  - allocate() gives the object a zeroed block; a method returning its own class returns this,
 *    one returning another Pointer class returns a new object of that class on a zeroed block.
 *  - get_min_time_interval answers 100 (ms, the app's redraw timer); everything else answers 0,
 *    false or null, so licence calls answer "not licensed".
 * Built with -DVOICE_ENGINE it stands in for the offline voice engine instead (libCNaviV320.so,
 * libCBSDKToolProV220.so, libCReader.so, libCSpotter.so, loaded with System.load): it binds the
 * natives of the com.prilaren.engine classes; a create/init call that takes no handle hands out a
 * new nonzero handle, everything else answers 0, false or null.
 */
#include <jni.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <wchar.h>

#define BLOCK 256 /* bytes given to each engine object: the engine's layouts are unknown */
#define NRET 64   /* Pointer classes that natives may return (one thunk each) */

static jclass cClass, cPointer, cNativeDeallocator, retClass[NRET];
static int nRet;
static jfieldID fAddress, fPosition, fLimit;
static jmethodID mInit, mForName, mLoader, mMethods, mClasses, mClassName, mPrimitive, mName,
	mModifiers, mParams, mReturn;

/* javacpp's element classes: JNI letter of the element ('P' for void*) and its size */
static const struct { const char *name; char type; int size; } elems[] = {
	{"com.googlecode.javacpp.BytePointer", 'B', 1}, {"com.googlecode.javacpp.ShortPointer", 'S', 2},
	{"com.googlecode.javacpp.IntPointer", 'I', 4}, {"com.googlecode.javacpp.LongPointer", 'J', 8},
	{"com.googlecode.javacpp.FloatPointer", 'F', 4}, {"com.googlecode.javacpp.DoublePointer", 'D', 8},
	{"com.googlecode.javacpp.CharPointer", 'C', 2}, {"com.googlecode.javacpp.BoolPointer", 'Z', 1},
	{"com.googlecode.javacpp.PointerPointer", 'P', sizeof(void *)},
	{"com.googlecode.javacpp.CLongPointer", 'J', sizeof(long)},
	{"com.googlecode.javacpp.SizeTPointer", 'J', sizeof(size_t)},
	{"com.googlecode.javacpp.WCharPointer", 'I', sizeof(wchar_t)},
};
#define NELEMS ((int) (sizeof elems / sizeof elems[0]))
static jclass elemClass[NELEMS];

static int elem(JNIEnv *e, jobject o) {
	for (int i = 0; i < NELEMS; i++)
		if (elemClass[i] && (*e)->IsInstanceOf(e, o, elemClass[i])) return i;
	return 0;
}

/* address + position, the position counted in elements of the given size */
static char *ptr(JNIEnv *e, jobject o, int size) {
	return (char *) (intptr_t) (*e)->GetLongField(e, o, fAddress)
		+ (ptrdiff_t) (*e)->GetIntField(e, o, fPosition) * size;
}

/* gives o a zeroed block of n elements (at least one), freed by its NativeDeallocator */
static void give(JNIEnv *e, jobject o, jint n, int size) {
	void *p = calloc(n > 0 ? n : 1, size);
	(*e)->CallVoidMethod(e, o, mInit, (jlong) (intptr_t) p, n, (jlong) (intptr_t) &free);
}

static jobject newPointer(JNIEnv *e, void *p) {
	if (!p) return NULL;
	jobject r = (*e)->AllocObject(e, cPointer);
	(*e)->SetLongField(e, r, fAddress, (jlong) (intptr_t) p);
	return r;
}

/* javacpp's Pointer family */
static void allocArray(JNIEnv *e, jobject o, jint n) { give(e, o, n, elems[elem(e, o)].size); }

static jlong get(JNIEnv *e, jobject o, jint i) {
	int k = elem(e, o);
	char *p = ptr(e, o, elems[k].size) + (ptrdiff_t) i * elems[k].size;
	switch (elems[k].type) {
	case 'B': return *(int8_t *) p;
	case 'Z': return *(uint8_t *) p != 0;
	case 'S': return *(int16_t *) p;
	case 'C': return *(uint16_t *) p;
	case 'I': return *(int32_t *) p;
	default: return *(int64_t *) p;
	}
}
static jfloat getF(JNIEnv *e, jobject o, jint i) { return ((jfloat *) ptr(e, o, 4))[i]; }
static jdouble getD(JNIEnv *e, jobject o, jint i) { return ((jdouble *) ptr(e, o, 8))[i]; }

/* v's low bytes hold the value on both little-endian targets (x86_64, aarch64) */
static jobject put(JNIEnv *e, jobject o, jint i, jlong v) {
	int size = elems[elem(e, o)].size;
	memcpy(ptr(e, o, size) + (ptrdiff_t) i * size, &v, size);
	return o;
}
static jobject putF(JNIEnv *e, jobject o, jint i, jfloat v) { ((jfloat *) ptr(e, o, 4))[i] = v; return o; }
static jobject putD(JNIEnv *e, jobject o, jint i, jdouble v) { ((jdouble *) ptr(e, o, 8))[i] = v; return o; }

static jobject getP(JNIEnv *e, jobject o, jint i) { return newPointer(e, ((void **) ptr(e, o, sizeof(void *)))[i]); }
static jobject putP(JNIEnv *e, jobject o, jint i, jobject v) {
	((void **) ptr(e, o, sizeof(void *)))[i] = v ? ptr(e, v, 1) : NULL;
	return o;
}

static jobject copyArray(JNIEnv *e, jobject o, jarray a, jint off, jint len, int toNative) {
	int size = elems[elem(e, o)].size;
	char *p = ptr(e, o, size), *q = (*e)->GetPrimitiveArrayCritical(e, a, NULL);
	if (!q) return o;
	if (toNative) memcpy(p, q + (ptrdiff_t) off * size, (size_t) len * size);
	else memcpy(q + (ptrdiff_t) off * size, p, (size_t) len * size);
	(*e)->ReleasePrimitiveArrayCritical(e, a, q, 0);
	return o;
}
static jobject getArray(JNIEnv *e, jobject o, jarray a, jint off, jint n) { return copyArray(e, o, a, off, n, 0); }
static jobject putArray(JNIEnv *e, jobject o, jarray a, jint off, jint n) { return copyArray(e, o, a, off, n, 1); }

static void allocBuffer(JNIEnv *e, jobject o, jobject buf) {
	void *p = buf ? (*e)->GetDirectBufferAddress(e, buf) : NULL;
	if (p) (*e)->SetLongField(e, o, fAddress, (jlong) (intptr_t) p);
}
/* Pointer.asByteBuffer() has turned position and limit into bytes before this call */
static jobject asDirectBuffer(JNIEnv *e, jobject o) {
	jint pos = (*e)->GetIntField(e, o, fPosition), lim = (*e)->GetIntField(e, o, fLimit);
	return (*e)->NewDirectByteBuffer(e, ptr(e, o, 1), lim - pos);
}
static jobject memChr(JNIEnv *e, jclass c, jobject p, jint ch, jlong n) { return newPointer(e, memchr(ptr(e, p, 1), ch, n)); }
static jint memCmp(JNIEnv *e, jclass c, jobject p, jobject q, jlong n) { return memcmp(ptr(e, p, 1), ptr(e, q, 1), n); }
static jobject memCpy(JNIEnv *e, jclass c, jobject d, jobject s, jlong n) { memcpy(ptr(e, d, 1), ptr(e, s, 1), n); return d; }
static jobject memMove(JNIEnv *e, jclass c, jobject d, jobject s, jlong n) { memmove(ptr(e, d, 1), ptr(e, s, 1), n); return d; }
static jobject memSet(JNIEnv *e, jclass c, jobject p, jint ch, jlong n) { memset(ptr(e, p, 1), ch, n); return p; }
static void deallocate(JNIEnv *e, jobject o, jlong address, jlong deallocator) {
	((void (*)(void *)) (intptr_t) deallocator)((void *) (intptr_t) address);
}

/* the engine's own classes; on x86_64 and aarch64 one jlong result serves every integer and
 * object result, float and double come back in FP registers */
static void allocObject(JNIEnv *e, jobject o) { give(e, o, 1, BLOCK); }
static void allocObjects(JNIEnv *e, jobject o, jint n) { give(e, o, n, BLOCK); }
static jlong zero(JNIEnv *e, jobject o) { return 0; }
static jfloat zeroF(JNIEnv *e, jobject o) { return 0; }
static jdouble zeroD(JNIEnv *e, jobject o) { return 0; }
static jobject self(JNIEnv *e, jobject o) { return o; }
static jlong minTimeInterval(JNIEnv *e, jobject o) { return 100; } /* ms between check_timer calls */
#ifdef VOICE_ENGINE
static jlong newHandle(JNIEnv *e, jobject o) { static int handles; return __sync_add_and_fetch(&handles, 1); }
#endif

static jobject newObject(JNIEnv *e, int k) {
	jobject r = (*e)->AllocObject(e, retClass[k]);
	if (r) give(e, r, 1, BLOCK);
	return r;
}
/* thunk tNN returns a new object of retClass[0NN] (NN in octal) */
#define T(n) static jobject t##n(JNIEnv *e, jobject o) { return newObject(e, 0##n); }
#define T8(d) T(d##0) T(d##1) T(d##2) T(d##3) T(d##4) T(d##5) T(d##6) T(d##7)
T8(0) T8(1) T8(2) T8(3) T8(4) T8(5) T8(6) T8(7)
#define A8(d) t##d##0, t##d##1, t##d##2, t##d##3, t##d##4, t##d##5, t##d##6, t##d##7
static void *const thunks[NRET] = {A8(0), A8(1), A8(2), A8(3), A8(4), A8(5), A8(6), A8(7)};

static void *returning(JNIEnv *e, jclass r) {
	for (int k = 0; k < nRet; k++)
		if ((*e)->IsSameObject(e, r, retClass[k])) return thunks[k];
	if (nRet == NRET) {
		fprintf(stderr, "polnav stand-in: more than %d returned Pointer classes\n", NRET);
		return zero;
	}
	retClass[nRet] = (*e)->NewGlobalRef(e, r);
	return thunks[nRet++];
}

/* JNI descriptor of class c appended to s */
static void descriptor(JNIEnv *e, jclass c, char *s) {
	jstring js = (*e)->CallObjectMethod(e, c, mClassName);
	const char *n = (*e)->GetStringUTFChars(e, js, NULL);
	char *t = s + strlen(s);
	if ((*e)->CallBooleanMethod(e, c, mPrimitive))
		*t++ = n[0] == 'b' ? (n[1] == 'o' ? 'Z' : 'B') : n[0] == 'l' ? 'J' : n[0] - 'a' + 'A';
	else {
		if (n[0] != '[') *t++ = 'L';
		for (const char *p = n; *p; p++) *t++ = *p == '.' ? '/' : *p;
		if (n[0] != '[') *t++ = ';';
	}
	*t = 0;
	(*e)->ReleaseStringUTFChars(e, js, n);
	(*e)->DeleteLocalRef(e, js);
}

static void *choose(JNIEnv *e, jclass c, const char *name, const char *sig, jclass ret, jboolean isStatic) {
	const char *r = strchr(sig, ')') + 1;
	int family = 0;
	for (int i = 0; i < NELEMS; i++)
		if (elemClass[i] && (*e)->IsSameObject(e, c, elemClass[i])) family = 1;
	if ((*e)->IsSameObject(e, c, cNativeDeallocator)) return deallocate;
	static const struct { const char *name; void *fn; } pointer[] = {{"allocate", allocBuffer},
		{"asDirectBuffer", asDirectBuffer}, {"memchr", memChr}, {"memcmp", memCmp},
		{"memcpy", memCpy}, {"memmove", memMove}, {"memset", memSet}};
	for (int i = 0; i < 7; i++)
		if ((*e)->IsSameObject(e, c, cPointer) && !strcmp(name, pointer[i].name)) return pointer[i].fn;
	if (family) {
		if (!strcmp(name, "allocateArray")) return allocArray;
		if (!strcmp(name, "get")) return sig[1] == '[' ? (void *) getArray : *r == 'F' ? (void *) getF
			: *r == 'D' ? (void *) getD : *r == 'L' ? (void *) getP : (void *) get;
		if (!strcmp(name, "put")) return sig[1] == '[' ? (void *) putArray : sig[2] == 'F' ? (void *) putF
			: sig[2] == 'D' ? (void *) putD : sig[2] == 'L' ? (void *) putP : (void *) put;
	}
	if (!strncmp(name, "allocate", 8) && *r == 'V')
		return strcmp(sig, "(I)V") ? (void *) allocObject : (void *) allocObjects;
#ifdef VOICE_ENGINE
	/* a create/init call that takes no handle makes a new engine object */
	char low[64] = "";
	for (int i = 0; name[i] && i < 63; i++) low[i] = name[i] | 0x20, low[i + 1] = 0;
	if ((*r == 'I' || *r == 'J') && sig[1] != 'I' && sig[1] != 'J'
			&& (strstr(low, "init") || strstr(low, "create")))
		return newHandle;
#endif
	if (!strcmp(name, "get_min_time_interval")) return minTimeInterval;
	if (*r == 'F') return zeroF;
	if (*r == 'D') return zeroD;
	if (*r != 'L') return zero;
	if (!isStatic && (*e)->IsSameObject(e, ret, c)) return self;
	if (cPointer && (*e)->IsAssignableFrom(e, ret, cPointer)) return returning(e, ret);
	return zero;
}

/* binds the native methods of c and of the classes nested in it */
static void bind(JNIEnv *e, jclass c) {
	if ((*e)->PushLocalFrame(e, 64) < 0) return;
	jobjectArray ms = (*e)->CallObjectMethod(e, c, mMethods);
	for (jsize i = 0, n = ms ? (*e)->GetArrayLength(e, ms) : 0; i < n; i++) {
		jobject m = (*e)->GetObjectArrayElement(e, ms, i);
		jint mod = (*e)->CallIntMethod(e, m, mModifiers);
		if (mod & 0x0100) { /* Modifier.NATIVE */
			jstring jn = (*e)->CallObjectMethod(e, m, mName);
			jobjectArray ps = (*e)->CallObjectMethod(e, m, mParams);
			jclass ret = (*e)->CallObjectMethod(e, m, mReturn);
			char sig[1024] = "(";
			for (jsize j = 0, np = (*e)->GetArrayLength(e, ps); j < np; j++) {
				jobject p = (*e)->GetObjectArrayElement(e, ps, j);
				descriptor(e, p, sig);
				(*e)->DeleteLocalRef(e, p);
			}
			strcat(sig, ")");
			descriptor(e, ret, sig);
			const char *name = (*e)->GetStringUTFChars(e, jn, NULL);
			JNINativeMethod nm = {(char *) name, sig, choose(e, c, name, sig, ret, (mod & 0x0008) != 0)};
			if ((*e)->RegisterNatives(e, c, &nm, 1) < 0) (*e)->ExceptionClear(e);
			(*e)->ReleaseStringUTFChars(e, jn, name);
			(*e)->DeleteLocalRef(e, jn);
			(*e)->DeleteLocalRef(e, ps);
			(*e)->DeleteLocalRef(e, ret);
		}
		(*e)->DeleteLocalRef(e, m);
	}
	jobjectArray cs = (*e)->CallObjectMethod(e, c, mClasses);
	for (jsize i = 0, n = cs ? (*e)->GetArrayLength(e, cs) : 0; i < n; i++) {
		jclass nested = (*e)->GetObjectArrayElement(e, cs, i);
		bind(e, nested);
		(*e)->DeleteLocalRef(e, nested);
	}
	(*e)->PopLocalFrame(e, NULL);
}

/* the class named n from loader l, not initialized; NULL if there is none */
static jclass find(JNIEnv *e, jobject l, const char *n) {
	jstring js = (*e)->NewStringUTF(e, n);
	jclass c = (*e)->CallStaticObjectMethod(e, cClass, mForName, js, JNI_FALSE, l);
	(*e)->DeleteLocalRef(e, js);
	if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e), c = NULL;
	return c;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *e;
	if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	cClass = (*e)->NewGlobalRef(e, (*e)->FindClass(e, "java/lang/Class"));
	jclass cMethod = (*e)->FindClass(e, "java/lang/reflect/Method");
	mForName = (*e)->GetStaticMethodID(e, cClass, "forName",
		"(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
#define M(c, n, s) (*e)->GetMethodID(e, c, n, s)
	mLoader = M(cClass, "getClassLoader", "()Ljava/lang/ClassLoader;");
	mMethods = M(cClass, "getDeclaredMethods", "()[Ljava/lang/reflect/Method;");
	mClasses = M(cClass, "getDeclaredClasses", "()[Ljava/lang/Class;");
	mClassName = M(cClass, "getName", "()Ljava/lang/String;"), mPrimitive = M(cClass, "isPrimitive", "()Z");
	mName = M(cMethod, "getName", "()Ljava/lang/String;"), mModifiers = M(cMethod, "getModifiers", "()I");
	mParams = M(cMethod, "getParameterTypes", "()[Ljava/lang/Class;");
	mReturn = M(cMethod, "getReturnType", "()Ljava/lang/Class;");
#ifdef VOICE_ENGINE
	/* FindClass here looks through the loader of the class calling System.load; the engine
	 * classes are looked up uninitialized, as each of them loads one of these libraries */
	static const char *roots[] = {"com.prilaren.engine.Vsr", "com.prilaren.engine.CNavi",
		"com.prilaren.engine.CSpotter", "com.prilaren.engine.CBSDKTool",
		"com.prilaren.engine.Lexicon", "com.prilaren.engine.PlayStreamMgr"};
	jclass known = (*e)->FindClass(e, "com/dorritec/polnav/mobile/vr/agent/VoiceCommandEnvVariable");
#else
	static const char *roots[] = {"com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi",
		"com.dorritec.polnav.mobile.caltazo.jni.PolnavApi", "com.googlecode.javacpp.Pointer",
		"com.googlecode.javacpp.FunctionPointer", "com.googlecode.javacpp.PointerVector",
		"com.googlecode.javacpp.JNIEnv"};
	/* FindClass here looks through the loader of javacpp's Loader (Robolectric's sandbox one) */
	jclass known = (*e)->FindClass(e, "com/googlecode/javacpp/Loader");
#endif
	if (!known) return JNI_ERR;
	jobject l = (*e)->CallObjectMethod(e, known, mLoader);
	jclass p = find(e, l, "com.googlecode.javacpp.Pointer");
	if (p) {
		cPointer = (*e)->NewGlobalRef(e, p);
		cNativeDeallocator = (*e)->NewGlobalRef(e, find(e, l, "com.googlecode.javacpp.Pointer$NativeDeallocator"));
		fAddress = (*e)->GetFieldID(e, cPointer, "address", "J");
		fPosition = (*e)->GetFieldID(e, cPointer, "position", "I"), fLimit = (*e)->GetFieldID(e, cPointer, "limit", "I");
		mInit = M(cPointer, "init", "(JIJ)V");
	}
#ifndef VOICE_ENGINE
	jclass loader = (*e)->FindClass(e, "com/googlecode/javacpp/Loader");
	jmethodID putMemberOffset = (*e)->GetStaticMethodID(e, loader, "putMemberOffset",
		"(Ljava/lang/Class;Ljava/lang/String;I)V");
	jstring sizeofName = (*e)->NewStringUTF(e, "sizeof");
	for (int i = 0; i < NELEMS; i++) {
		jclass c = find(e, l, elems[i].name);
		if (!c) continue;
		elemClass[i] = (*e)->NewGlobalRef(e, c);
		(*e)->CallStaticVoidMethod(e, loader, putMemberOffset, c, sizeofName, elems[i].size);
		bind(e, c);
	}
#endif
	for (int i = 0; i < (int) (sizeof roots / sizeof roots[0]); i++) {
		jclass c = find(e, l, roots[i]);
		if (c) bind(e, c);
	}
	return JNI_VERSION_1_6;
}
