/*
 * Four touch direction states: up, down, assigned, or none.
 */
package mobi.quarador.music.standard.service;

enum TouchDirection {
    UP,
    DOWN,
    ASSIGNED,
    NONE
}
