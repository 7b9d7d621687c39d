/*
 * Stand-in for the Dirac Live engine library "onkdirac" (an outside, unobtainable library).
 * Shared state of the stand-in's JNI files; each Java class with native methods has its own .c file here.
 */
#ifndef ONKDIRAC_H
#define ONKDIRAC_H

#include <jni.h>

/* Client id and version the application registered (DiracSession.setClientIdAndVersion). */
extern char onkdirac_client_id[128];
extern char onkdirac_version[32];

#endif
